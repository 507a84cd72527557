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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The PrivateData element the OPI-NL and OPI-CH messages share: token, display windows, minimum
 * delivery amount, environment, pre-authorisation reference, e-receipt texts and reason code.
 */
@Root(name = "PrivateData", strict = false)
@Builder
@Getter
@Accessors(fluent = true)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class PrivateData {

    @Element(name = "TokenItem", required = false)
    private TokenItem tokenItem;

    @ElementList(entry = "Window", inline = true, required = false)
    private List<Window> window;

    @Element(name = "MinimumDeliveryAmount", required = false)
    @Convert(MinimumDeliveryAmountConverter.class)
    private MinimumDeliveryAmount minimumDeliveryAmount;

    @Element(name = "Environment", required = false)
    private String environment;

    @Element(name = "PreAuthReference", required = false)
    private PreAuthReference preAuthReference;

    @ElementList(entry = "AdditionalText", inline = true, required = false)
    private List<EReceiptAdditionalText> additionalText;

    @Element(name = "ReasonCode", required = false)
    private String reasonCode;

    /**
     * The pre-authorisation reference the terminal returned, as the POS gives it back later.
     */
    public PreAuthReferenceRequest preAuthReferenceRequest() {
        return preAuthReference != null
                ? new PreAuthReferenceRequest(preAuthReference.version(), preAuthReference.authReference()) : null;
    }

    public static class PrivateDataBuilder {
        public PrivateDataBuilder minimumDeliveryAmount(String currency, BigDecimal amount) {
            return minimumDeliveryAmount(new MinimumDeliveryAmount(currency, amount));
        }
    }
}
