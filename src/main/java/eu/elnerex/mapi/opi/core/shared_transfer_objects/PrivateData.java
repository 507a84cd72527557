/*
 * Builds and reads the OPI-NL PrivateData element through Simple XML. The nested builder writes
 * straight into one PrivateData instance, and build() returns that same object. A builder should
 * therefore not be reused after build(), since later setter calls would change the element already
 * returned. Every child is optional, so unset ones stay null and are left out when the element is
 * serialised. On the reading side, only tokenItem() and preAuthReferenceRequest() expose data.
 */
package eu.elnerex.mapi.opi.core.shared_transfer_objects;

import eu.elnerex.mapi.core.payment.preAuthorisation.PreAuthReferenceRequest;
import eu.elnerex.mapi.opi.core.preAuthorisation.PreAuthReference;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceiptAdditionalText;
import eu.elnerex.mapi.opi.nl.transfer_objects.MinimumDeliveryAmount;
import eu.elnerex.mapi.opi.nl.transfer_objects.TokenItem;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;
import eu.elnerex.mapi.opi.nl.util.MinimumDeliveryAmountConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

import java.math.BigDecimal;
import java.util.List;

/**
 * The PrivateData element of the OPI-NL messages: built for requests (token item, display windows,
 * e-receipt texts, environment, cancellation reason, silent flag, pre-authorisation reference,
 * minimum delivery amount) and read from card service responses (token item, pre-authorisation
 * reference).
 */
@Root(name = "PrivateData")
public class PrivateData {

    @Element(name = "TokenItem", required = false)
    private TokenItem tokenItem;

    /**
     * Inline list, so each Window is written as a direct Window child of PrivateData with no
     * wrapping element; the AdditionalText list below works the same way.
     */
    @ElementList(entry = "Window", inline = true, required = false)
    private List<Window> windows;

    @ElementList(entry = "AdditionalText", inline = true, required = false)
    private List<EReceiptAdditionalText> additionalTexts;

    @Element(name = "Environment", required = false)
    private String environment;

    @Element(name = "ReasonCode", required = false)
    private String reasonCode;

    @Element(name = "Silent", required = false)
    private String silent;

    @Element(name = "PreAuthReference", required = false)
    private PreAuthReference preAuthReference;

    /**
     * Read and written through MinimumDeliveryAmountConverter instead of the default field
     * mapping, so the converter decides this element's layout.
     */
    @Element(name = "MinimumDeliveryAmount", required = false)
    @Convert(value = MinimumDeliveryAmountConverter.class)
    private MinimumDeliveryAmount minimumDeliveryAmount;

    public static PrivateDataBuilder builder() {
        return new PrivateDataBuilder();
    }

    public TokenItem tokenItem() {
        return tokenItem;
    }

    /**
     * The terminal's pre-authorisation reference, as the core request type.
     */
    public PreAuthReferenceRequest preAuthReferenceRequest() {
        // Copies version and authReference into a new core request object on each call, and
        // returns null when the element had no PreAuthReference.
        return preAuthReference == null ? null
                : new PreAuthReferenceRequest(preAuthReference.version(), preAuthReference.authReference());
    }

    public static class PrivateDataBuilder {

        /**
         * The single instance that every setter changes and that build() returns.
         */
        private final PrivateData privateData = new PrivateData();

        public PrivateDataBuilder tokenItem(TokenItem tokenItem) {
            privateData.tokenItem = tokenItem;
            return this;
        }

        /**
         * Keeps the list reference as given, so entries added to that list later still reach the
         * element.
         */
        public PrivateDataBuilder window(List<Window> windows) {
            privateData.windows = windows;
            return this;
        }

        public PrivateDataBuilder additionalText(List<EReceiptAdditionalText> additionalTexts) {
            privateData.additionalTexts = additionalTexts;
            return this;
        }

        public PrivateDataBuilder environment(String environment) {
            privateData.environment = environment;
            return this;
        }

        public PrivateDataBuilder reasonCode(String reasonCode) {
            privateData.reasonCode = reasonCode;
            return this;
        }

        public PrivateDataBuilder silent(String silent) {
            privateData.silent = silent;
            return this;
        }

        public PrivateDataBuilder preAuthReference(PreAuthReference preAuthReference) {
            privateData.preAuthReference = preAuthReference;
            return this;
        }

        /**
         * Unlike the other setters, this takes the raw currency and amount and wraps them itself;
         * a second call replaces the earlier amount.
         */
        public PrivateDataBuilder minimumDeliveryAmount(String currency, BigDecimal amount) {
            privateData.minimumDeliveryAmount = new MinimumDeliveryAmount(currency, amount);
            return this;
        }

        public PrivateData build() {
            return privateData;
        }
    }
}
