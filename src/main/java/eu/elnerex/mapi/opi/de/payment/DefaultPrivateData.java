/*
 * Maps the terminal's PrivateData XML element to and from Java through Simple XML annotations,
 * with a custom converter registered for the whole element. The object is filled in one of two
 * ways: through chained setters that each return the same instance, or through the nested Builder,
 * which writes straight into one private instance and creates the CardRead and
 * MerchandiseDataContainer parts the first time one of their fields is set. configData then turns
 * the parsed languages, processing units and collected configuration entries into a ConfigData
 * result.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.payment.HashAlgorithm;
import eu.elnerex.mapi.core.terminal.LanguageCode;
import eu.elnerex.mapi.opi.de.payment.administration.NFCData;
import eu.elnerex.mapi.opi.de.payment.convert.DefaultPrivateDataConverter;
import eu.elnerex.mapi.opi.de.payment.machine.AdditionalReceiptText;

import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.convert.Convert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * When the serializer runs with Simple's annotation strategy, DefaultPrivateDataConverter takes
 * over reading and writing this element, so a change to the field annotations alone may not change
 * the XML that is produced.
 */
@Convert(DefaultPrivateDataConverter.class)
@Root(name = "PrivateData")
public class DefaultPrivateData implements PrivateData {

    @Element(name = "AdditionalHostData", required = false)
    private String additionalHostData;

    /**
     * The list is inline, so each entry is a sibling AdditionalText element directly under
     * PrivateData with no wrapper element; if no such element is present the field stays null.
     */
    @XmlElement(name = "AdditionalText")
    @ElementList(entry = "AdditionalText", inline = true, required = false)
    private List<AdditionalReceiptText> additionalText;

    @Element(name = "AvailableLanguages", required = false)
    private String availableLanguages;

    @Element(name = "CallTMS", required = false)
    private String callTMS;

    @Element(name = "CardCircuitCollection", required = false)
    public CardCircuitCollection cardCircuitCollection;

    @Element(name = "CardRead", required = false)
    private CardRead cardRead;

    @Element(name = "FactorySettings", required = false)
    private String factorySettings;

    @Element(name = "LastReceiptNumber", required = false)
    private String lastReceiptNumber;

    @Element(name = "MerchandiseDataContainer", required = false)
    private MerchandiseDataContainer merchandiseDataContainer;

    @Element(name = "MerchantEmailAddress", required = false)
    private String merchantEmailAddress;

    @Element(name = "NFCData", required = false)
    private NFCData nfcData;

    /**
     * Starts as an empty list so that callers can read it when no OAMApplication element is
     * present; the setters can still replace it with null.
     */
    @ElementList(entry = "OAMApplication", inline = true, required = false)
    private java.util.List<String> oamServerApplications = new java.util.ArrayList<String>();

    @Element(name = "PasswordCheck", required = false)
    private String passwordCheck;

    @Element(name = "PasswordLevel", required = false)
    private String passwordLevel;

    @Element(name = "PaymentCorrelationId", required = false)
    private String paymentCorrelationId;

    @Element(name = "PrepaidCard", required = false)
    private String prepaidCard;

    /**
     * Starts empty; configData treats both an empty list and null as having no processing units.
     */
    @ElementList(entry = "ProcessingUnit", inline = true, required = false)
    private List<ProcessingUnit> processingUnits = new ArrayList<>();

    /**
     * The value is the text content of a ReducedTaxAmount child element, parsed as a BigDecimal;
     * for example <ReducedTaxAmount>1.50</ReducedTaxAmount> gives 1.50.
     */
    @Path("ReducedTaxAmount")
    @Text(required = false)
    protected BigDecimal reducedTaxAmount;

    @Element(name = "RequestTypes", required = false)
    public RequestTypes requestTypes;

    @Element(name = "SerialNumber", required = false)
    private String serialNumber;

    /**
     * Carries no mapping annotation; entries arrive through addConfigurationData or the setter,
     * and configData passes the map as the third part of its result.
     */
    private Map<String, String> terminalConfigurationData = new HashMap<>();

    @Element(name = "TerminalID", required = false)
    private String terminalID;

    /**
     * Written as a type attribute on the PrivateData element itself, not as a child element.
     */
    @Attribute(name = "type", required = false)
    private String type;

    @Element(name = "VoiceReferralAID", required = false)
    private String voiceReferralAID;

    /**
     * Each fluent setter overwrites its field and returns this, so calls can be chained; lists and
     * maps are stored as given, not copied.
     */
    public DefaultPrivateData additionalHostData(String value) {
        this.additionalHostData = value;
        return this;
    }

    public DefaultPrivateData additionalText(List<AdditionalReceiptText> value) {
        this.additionalText = value;
        return this;
    }

    public DefaultPrivateData availableLanguages(String value) {
        this.availableLanguages = value;
        return this;
    }

    public DefaultPrivateData callTMS(String value) {
        this.callTMS = value;
        return this;
    }

    public CardCircuitCollection cardCircuitCollection() {
        return cardCircuitCollection;
    }

    public CardRead cardRead() {
        return cardRead;
    }

    public DefaultPrivateData factorySettings(String value) {
        this.factorySettings = value;
        return this;
    }

    public DefaultPrivateData lastReceiptNumber(String value) {
        this.lastReceiptNumber = value;
        return this;
    }

    public MerchandiseDataContainer merchandiseDataContainer() {
        return merchandiseDataContainer;
    }

    public DefaultPrivateData merchantEmailAddress(String value) {
        this.merchantEmailAddress = value;
        return this;
    }

    public DefaultPrivateData nfcData(NFCData value) {
        this.nfcData = value;
        return this;
    }

    public DefaultPrivateData oamServerApplications(List<String> value) {
        this.oamServerApplications = value;
        return this;
    }

    public DefaultPrivateData passwordCheck(String value) {
        this.passwordCheck = value;
        return this;
    }

    public DefaultPrivateData passwordLevel(String value) {
        this.passwordLevel = value;
        return this;
    }

    public DefaultPrivateData paymentCorrelationId(String value) {
        this.paymentCorrelationId = value;
        return this;
    }

    public DefaultPrivateData prepaidCard(String value) {
        this.prepaidCard = value;
        return this;
    }

    /**
     * Setting null or an empty list makes configData return an empty ConfigData.
     */
    public DefaultPrivateData processingUnits(List<ProcessingUnit> processingUnits) {
        this.processingUnits = processingUnits;
        return this;
    }

    public DefaultPrivateData reducedTaxAmount(BigDecimal value) {
        this.reducedTaxAmount = value;
        return this;
    }

    public DefaultPrivateData requestTypes(RequestTypes value) {
        this.requestTypes = value;
        return this;
    }

    public DefaultPrivateData serialNumber(String value) {
        this.serialNumber = value;
        return this;
    }

    /**
     * addConfigurationData writes into whichever map is set here, so after passing null any later
     * addConfigurationData call throws NullPointerException.
     */
    public DefaultPrivateData terminalConfigurationData(Map<String, String> terminalConfigurationData) {
        this.terminalConfigurationData = terminalConfigurationData;
        return this;
    }

    public DefaultPrivateData terminalID(String value) {
        this.terminalID = value;
        return this;
    }

    public DefaultPrivateData type(String value) {
        this.type = value;
        return this;
    }

    public DefaultPrivateData voiceReferralAID(String value) {
        this.voiceReferralAID = value;
        return this;
    }

    /**
     * Getters hand back the stored references, so changing a returned list or map changes this
     * object.
     */
    public String additionalHostData() {
        return additionalHostData;
    }

    public List<AdditionalReceiptText> additionalText() {
        return additionalText;
    }

    public String availableLanguages() {
        return availableLanguages;
    }

    public String callTMS() {
        return callTMS;
    }

    public DefaultPrivateData cardCircuitCollection(CardCircuitCollection value) {
        this.cardCircuitCollection = value;
        return this;
    }

    public DefaultPrivateData cardRead(CardRead value) {
        this.cardRead = value;
        return this;
    }

    public String factorySettings() {
        return factorySettings;
    }

    public String lastReceiptNumber() {
        return lastReceiptNumber;
    }

    public DefaultPrivateData merchandiseDataContainer(MerchandiseDataContainer value) {
        this.merchandiseDataContainer = value;
        return this;
    }

    public String merchantEmailAddress() {
        return merchantEmailAddress;
    }

    public NFCData nfcData() {
        return nfcData;
    }

    public java.util.List<String> oamServerApplications() {
        return oamServerApplications;
    }

    public String passwordCheck() {
        return passwordCheck;
    }

    public String passwordLevel() {
        return passwordLevel;
    }

    public String paymentCorrelationId() {
        return paymentCorrelationId;
    }

    public String prepaidCard() {
        return prepaidCard;
    }

    public List<ProcessingUnit> processingUnits() {
        return processingUnits;
    }

    public BigDecimal reducedTaxAmount() {
        return reducedTaxAmount;
    }

    public RequestTypes requestTypes() {
        return requestTypes;
    }

    public String serialNumber() {
        return serialNumber;
    }

    public Map<String, String> terminalConfigurationData() {
        return terminalConfigurationData;
    }

    public String terminalID() {
        return terminalID;
    }

    public String type() {
        return type;
    }

    public String voiceReferralAID() {
        return voiceReferralAID;
    }

    /**
     * Holds the two optional children of the MerchandiseDataContainer element; the Builder creates
     * it when either merchandise value is first set.
     */
    public static class MerchandiseDataContainer {
        @Element(name = "MerchandiseData", required = false)
        public String merchandiseData;

        @Element(name = "MerchandiseTag", required = false)
        public String merchandiseTag;
    }

    /**
     * The flags are Boolean wrappers, so a flag that was never set stays null, while a flag set
     * through the Builder always holds true or false.
     */
    public static class CardRead {
        @Element(name = "Chip", required = false)
        public Boolean chip;

        @Element(name = "Contactless", required = false)
        public Boolean contactless;

        @Element(name = "CustomerSaltIndex", required = false)
        public String customerSaltIndex;

        /**
         * Holds the string that HashAlgorithm.value() returns, not the enum constant itself.
         */
        @Element(name = "HashAlgorithm", required = false)
        public String hashAlgorithm;

        @Element(name = "MagneticStripe", required = false)
        public Boolean magneticStripe;
    }

    /**
     * Returns a Builder over a new, empty DefaultPrivateData; besides the card-read flags it can
     * set most top-level fields.
     */
    public static Builder cardReadBuilder() {
        return new Builder();
    }

    /**
     * Sets values directly on the private fields of one held instance.
     */
    public static class Builder {
        private DefaultPrivateData instance = new DefaultPrivateData();

        /**
         * Lazy creation lets chip, contactless, customerSaltIndex, hashAlgorithm and
         * magneticStripe be called in any order while all of them fill the same CardRead.
         */
        private void initCardReadInstanceIfNotExist() {
            if (instance.cardRead() == null) {
                instance.cardRead = new CardRead();
            }
        }

        /**
         * Hands out the instance and drops the reference, so the builder works once: any setter
         * called afterwards dereferences null and throws NullPointerException, and a second build
         * returns null.
         */
        public DefaultPrivateData build() {
            DefaultPrivateData built = instance;
            instance = null;
            return built;
        }

        public Builder additionalHostData(String value) {
            instance.additionalHostData = value;
            return this;
        }

        public Builder additionalText(List<AdditionalReceiptText> value) {
            instance.additionalText = value;
            return this;
        }

        public Builder callTMS(String value) {
            instance.callTMS = value;
            return this;
        }

        /**
         * The primitive argument is autoboxed into the Boolean field.
         */
        public Builder chip(boolean value) {
            initCardReadInstanceIfNotExist();
            instance.cardRead().chip = value;
            return this;
        }

        public Builder contactless(boolean value) {
            initCardReadInstanceIfNotExist();
            instance.cardRead().contactless = value;
            return this;
        }

        public Builder customerSaltIndex(String value) {
            initCardReadInstanceIfNotExist();
            instance.cardRead().customerSaltIndex = value;
            return this;
        }

        public Builder factorySettings(String value) {
            instance.factorySettings = value;
            return this;
        }

        /**
         * A null argument throws NullPointerException, because value() is called on it.
         */
        public Builder hashAlgorithm(HashAlgorithm value) {
            initCardReadInstanceIfNotExist();
            instance.cardRead().hashAlgorithm = value.value();
            return this;
        }

        public Builder lastReceiptNumber(String value) {
            instance.lastReceiptNumber = value;
            return this;
        }

        public Builder magneticStripe(boolean value) {
            initCardReadInstanceIfNotExist();
            instance.cardRead().magneticStripe = value;
            return this;
        }

        /**
         * Creates the container the same way CardRead is created, so merchandiseData and
         * merchandiseTag can be set in either order and share one container.
         */
        public Builder merchandiseData(String value) {
            if (instance.merchandiseDataContainer() == null) {
                instance.merchandiseDataContainer = new MerchandiseDataContainer();
            }
            instance.merchandiseDataContainer().merchandiseData = value;
            return this;
        }

        public Builder merchandiseTag(String value) {
            if (instance.merchandiseDataContainer() == null) {
                instance.merchandiseDataContainer = new MerchandiseDataContainer();
            }
            instance.merchandiseDataContainer().merchandiseTag = value;
            return this;
        }

        public Builder merchantEmailAddress(String value) {
            instance.merchantEmailAddress = value;
            return this;
        }

        public Builder nfcData(NFCData value) {
            instance.nfcData = value;
            return this;
        }

        public Builder oamServerApplications(java.util.List<String> value) {
            instance.oamServerApplications = value;
            return this;
        }

        public Builder passwordLevel(String value) {
            instance.passwordLevel = value;
            return this;
        }

        public Builder paymentCorrelationId(String value) {
            instance.paymentCorrelationId = value;
            return this;
        }

        public Builder prepaidCard(String value) {
            instance.prepaidCard = value;
            return this;
        }

        public Builder reducedTaxAmount(BigDecimal value) {
            instance.reducedTaxAmount = value;
            return this;
        }

        public Builder serialNumber(String value) {
            instance.serialNumber = value;
            return this;
        }

        public Builder type(String value) {
            instance.type = value;
            return this;
        }

        public Builder voiceReferralAID(String value) {
            instance.voiceReferralAID = value;
            return this;
        }
    }

    /**
     * The map is a HashMap unless replaced, so a repeated name overwrites the earlier value.
     */
    public void addConfigurationData(String name, String value) {
        terminalConfigurationData.put(name, value);
    }


    /**
     * Builds the configuration summary from three sources: the language list, the processing units
     * and the configuration map.
     */
    public ConfigData configData() {
        // Without processing units the no-argument ConfigData is returned, and neither
        // availableLanguages nor the configuration map is read.
        if(processingUnits == null || processingUnits.isEmpty()) {
            return new ConfigData();
        }
        // availableLanguages is split on exactly comma plus space: "de, en" gives "de" and "en",
        // each passed to LanguageCode.fromString, while "de,en" stays one token. Units are keyed
        // by component name with their version as value, and the TreeMap sorts them by name; two
        // units with the same component name make Collectors.toMap throw IllegalStateException.
        return new ConfigData(
                Arrays.stream(availableLanguages.split(", "))
                        .map(new DefaultPrivateData.LanguageCodeFunction())
                        .collect(Collectors.toList()),
                new TreeMap<>(processingUnits.stream().collect(Collectors.toMap(new DefaultPrivateData.ProcessingUnitKeyFunction(), new DefaultPrivateData.ProcessingUnitValueFunction()))),
                terminalConfigurationData
        );
    }

    /**
     * Adapter used by configData's stream; it converts one split language token through
     * LanguageCode.fromString.
     */
    private static class LanguageCodeFunction implements Function<String, LanguageCode> {
        @Override
        public LanguageCode apply(String s) {
            return LanguageCode.fromString(s);
        }
    }

    /**
     * Supplies the map key in configData: the unit's component name.
     */
    private static class ProcessingUnitKeyFunction implements Function<ProcessingUnit, String> {
        @Override
        public String apply(ProcessingUnit processingUnit) {
            return processingUnit.componentName();
        }
    }

    /**
     * Supplies the map value in configData: the unit's version.
     */
    private static class ProcessingUnitValueFunction implements Function<ProcessingUnit, String> {
        @Override
        public String apply(ProcessingUnit processingUnit) {
            return processingUnit.version();
        }
    }
}
