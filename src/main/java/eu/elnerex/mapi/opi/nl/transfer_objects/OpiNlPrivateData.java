package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.payment.preAuthorisation.PreAuthReferenceRequest;
import eu.elnerex.mapi.opi.core.preAuthorisation.PreAuthReference;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.nl.util.MinimumDeliveryAmountConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

import java.util.List;

/**
 * The OPI-NL PrivateData element, built through PrivateData.builder() for requests and read from
 * card service responses: token item, display windows, e-receipt texts, environment, cancellation
 * reason, silent flag, pre-authorisation reference and minimum delivery amount.
 */
@Root(name = "PrivateData")
public class OpiNlPrivateData implements PrivateData {

    @Element(name = "TokenItem", required = false)
    public TokenItem tokenItem;

    @ElementList(entry = "Window", inline = true, required = false)
    public List<Window> windows;

    @ElementList(entry = "AdditionalText", inline = true, required = false)
    public List<EReceiptAdditionalText> additionalTexts;

    @Element(name = "Environment", required = false)
    public String environment;

    @Element(name = "ReasonCode", required = false)
    public String reasonCode;

    @Element(name = "Silent", required = false)
    public String silent;

    /**
     * Written from the request's reference; read back as the response's reference.
     */
    @Element(name = "PreAuthReference", required = false)
    public PreAuthReference preAuthReference;

    @Element(name = "MinimumDeliveryAmount", required = false)
    @Convert(value = MinimumDeliveryAmountConverter.class)
    public MinimumDeliveryAmount minimumDeliveryAmount;

    @Override
    public TokenItem tokenItem() {
        return tokenItem;
    }

    @Override
    public PreAuthReferenceRequest preAuthReferenceRequest() {
        return preAuthReference == null ? null
                : new PreAuthReferenceRequest(preAuthReference.version(), preAuthReference.authReference());
    }
}
