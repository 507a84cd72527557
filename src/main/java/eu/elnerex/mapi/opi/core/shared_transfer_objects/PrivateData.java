package eu.elnerex.mapi.opi.core.shared_transfer_objects;

import eu.elnerex.mapi.core.payment.preAuthorisation.PreAuthReferenceRequest;
import eu.elnerex.mapi.opi.core.preAuthorisation.PreAuthReference;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceiptAdditionalText;
import eu.elnerex.mapi.opi.nl.transfer_objects.MinimumDeliveryAmount;
import eu.elnerex.mapi.opi.nl.transfer_objects.OpiNlPrivateData;
import eu.elnerex.mapi.opi.nl.transfer_objects.TokenItem;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;

import java.math.BigDecimal;
import java.util.List;

/**
 * The PrivateData element of an OPI message. OPI-DE writes its own (DefaultPrivateData); the
 * builder here makes the OPI-NL one, whose token item and pre-authorisation reference come back
 * in the terminal's response. Private data without them answers null.
 */
public interface PrivateData {

    static PrivateDataBuilder builder() {
        return new PrivateDataBuilder();
    }

    default TokenItem tokenItem() {
        return null;
    }

    default PreAuthReferenceRequest preAuthReferenceRequest() {
        return null;
    }

    final class PrivateDataBuilder {

        private final OpiNlPrivateData privateData = new OpiNlPrivateData();

        public PrivateDataBuilder tokenItem(TokenItem tokenItem) {
            privateData.tokenItem = tokenItem;
            return this;
        }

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

        public PrivateDataBuilder minimumDeliveryAmount(String currency, BigDecimal amount) {
            privateData.minimumDeliveryAmount = new MinimumDeliveryAmount(currency, amount);
            return this;
        }

        public PrivateData build() {
            return privateData;
        }
    }
}
