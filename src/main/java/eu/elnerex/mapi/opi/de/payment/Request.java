/*
 * Defines the XML shape of an outgoing payment request for the Simple XML framework. Fields map to
 * attributes and child elements of the root element. The amount and currency fields are merged
 * into one TotalAmount element. The generic Builder fills an existing Request, or subclass,
 * instance in place, and returns itself typed as B so that chained calls stay on a subclass
 * builder. The nested POSData type and its POSDataBuilder describe the point-of-sale block, which
 * carries a timestamp filled in at construction or build time.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.payment.Money;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;

@Root
@NamespaceList({
        // A namespace given with a reference and no prefix is declared as the default xmlns on the
        // root element, so unprefixed child elements belong to it.
        @Namespace(reference="http://www.nrf-arts.org/IXRetail/namespace")
})
public class Request {
    @Element(required=false, name="Agent")
    protected String agent;

    // Amount is the text and currency the attribute of the same TotalAmount path, so together they
    // write one element such as <TotalAmount Currency="EUR">12.50</TotalAmount>.
    @Path("TotalAmount")
    @Text(required=false)
    protected BigDecimal amount;

    @Path("TotalAmount")
    @Attribute(required=false, name="Currency")
    protected Currency currency;

    @Attribute(required=false, name="ElmeTunnelCallback")
    protected String elmeTunnelCallback;

    @Element(required=false, name="POSdata")
    protected POSData posData;

    @Element(required=false, name="PrivateData")
    protected PrivateData privateData;

    @Attribute(required=false, name="RequestID")
    protected String requestId;

    // RequestType is the only attribute without required=false, so it must be set on the instance
    // before writing. The Builder has no setter for it, so subclasses assign the protected field
    // directly.
    @Attribute(name="RequestType")
    protected RequestType requestType;

    @Attribute(required=false, name="WorkStationID")
    protected String workStationID;

    @SuppressWarnings("unchecked")
    public static class Builder<B, C extends Request> {
        protected C instance;

        public Builder(C instance) {
            this.instance = instance;
        }

        public B agent(String agent) {
            instance.agent = agent;
            return (B) this;
        }

        public B amount(Money paymentRequest) {
            // A null Money leaves both amount and currency untouched, so calling amount(null)
            // after amount(x) keeps x rather than clearing it.
            if (null != paymentRequest) {
                instance.amount = paymentRequest.value();
                instance.currency = paymentRequest.currency();
            }
            return (B) this;
        }

        public B elmeTunnelCallback(String elmeTunnelCallback) {
            instance.elmeTunnelCallback = elmeTunnelCallback;
            return (B) this;
        }

        public B posData(POSData posData) {
            instance.posData = posData;
            return (B) this;
        }

        public B privateData(PrivateData privateData) {
            instance.privateData = privateData;
            return (B) this;
        }

        public B workStationID(String workStationID) {
            instance.workStationID = workStationID;
            return (B) this;
        }
    }

    // TimeStamp and UsePreselectedCard are required elements, and the boolean is always written,
    // even when false. The other four fields are optional and are left out while null.
    public static class POSData {
        @Element(name = "POSTimeStamp")
        private String timestamp;

        @Element(name = "UsePreselectedCard")
        private boolean usePreSelectedCard;

        @Element(name = "TipAmount", required = false)
        private BigDecimal tipAmount;

        @Element(name = "CashBackAmount", required = false)
        private BigDecimal cashBackAmount;

        @Element(name = "MerchantReference", required = false)
        private String merchantReference;

        @Attribute(name = "LanguageCode", required = false)
        private String languageCode;

        // Default constructor
        public POSData() {
            // The no-argument constructor stamps the current time at construction. When the
            // framework builds a POSData this way while reading, the parsed POSTimeStamp then
            // replaces this value.
            this.timestamp = createDefaultTimestamp();
        }


        /**
         * Package-private bridge that lets POSDataBuilder reach the private timestamp factory.
         */
        static String defaultTimestamp() {
            return createDefaultTimestamp();
        }

        // All-args constructor
        public POSData(String timestamp, boolean usePreSelectedCard, BigDecimal tipAmount,
                       BigDecimal cashBackAmount, String merchantReference, String languageCode) {
            this.timestamp = timestamp;
            this.usePreSelectedCard = usePreSelectedCard;
            this.tipAmount = tipAmount;
            this.cashBackAmount = cashBackAmount;
            this.merchantReference = merchantReference;
            this.languageCode = languageCode;
        }

        // Method to create default timestamp in the default time zone
        private static String createDefaultTimestamp() {
            // A new SimpleDateFormat is made on each call because instances of that class are not
            // safe to share across threads. The pattern gives local time to the second with no
            // zone offset and no milliseconds.
            DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            return isoDateFormat.format(new Date());
        }

        // Public static builder method
        public static POSDataBuilder builder() {
            return new POSDataBuilder();
        }

        // Getter and setter methods
        public BigDecimal getCashBackAmount() {
            return cashBackAmount;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getMerchantReference() {
            return merchantReference;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public BigDecimal getTipAmount() {
            return tipAmount;
        }

        public boolean isUsePreSelectedCard() {
            return usePreSelectedCard;
        }

        public void setCashBackAmount(BigDecimal cashBackAmount) {
            this.cashBackAmount = cashBackAmount;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public void setMerchantReference(String merchantReference) {
            this.merchantReference = merchantReference;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTipAmount(BigDecimal tipAmount) {
            this.tipAmount = tipAmount;
        }

        public void setUsePreSelectedCard(boolean usePreSelectedCard) {
            this.usePreSelectedCard = usePreSelectedCard;
        }

        @Override
        public String toString() {
            // Only the timestamp and the card flag are printed, so two objects that differ in
            // amounts, reference or language can print the same.
            return "POSData{" +
                    "timestamp=" + timestamp +
                    ", usePreselectedCard=" + usePreSelectedCard +
                    '}';
        }

        // Builder class
        public static class POSDataBuilder {
            private String timestampValue;
            /**
             * This flag tells "never set" apart from "set to null". An explicit timestamp(null)
             * yields a null timestamp, while never calling timestamp() makes build() use the
             * current time.
             */
            private boolean timestampSet;
            private boolean usePreSelectedCard;
            private BigDecimal tipAmount;
            private BigDecimal cashBackAmount;
            private String merchantReference;
            private String languageCode;

            // Package-private constructor
            POSDataBuilder() {
            }

            public POSData build() {
                // The default timestamp is taken when build() runs, not when the builder is
                // created, so a builder held for 5 seconds stamps the later time.
                String timestamp = timestampSet ? timestampValue : POSData.defaultTimestamp();

                return new POSData(timestamp, usePreSelectedCard, tipAmount, cashBackAmount, merchantReference, languageCode);
            }

            public POSDataBuilder cashBackAmount(BigDecimal cashBackAmount) {
                this.cashBackAmount = cashBackAmount;
                return this;
            }

            public POSDataBuilder languageCode(String languageCode) {
                this.languageCode = languageCode;
                return this;
            }

            public POSDataBuilder merchantReference(String merchantReference) {
                this.merchantReference = merchantReference;
                return this;
            }

            public POSDataBuilder timestamp(String timestamp) {
                this.timestampValue = timestamp;
                this.timestampSet = true;
                return this;
            }

            public POSDataBuilder tipAmount(BigDecimal tipAmount) {
                this.tipAmount = tipAmount;
                return this;
            }

            public String toString() {
                return "Request.POSData.POSDataBuilder(timestamp$value=" + this.timestampValue + ", usePreSelectedCard=" + this.usePreSelectedCard + ", tipAmount=" + this.tipAmount + ", cashBackAmount=" + this.cashBackAmount + ", merchantReference=" + this.merchantReference + ", languageCode=" + this.languageCode + ")";
            }

            public POSDataBuilder usePreSelectedCard(boolean usePreSelectedCard) {
                this.usePreSelectedCard = usePreSelectedCard;
                return this;
            }
        }
    }


}
