/*
 * Maps the Tender element of a card service response for both JAXB and Simple XML, and exposes its
 * fields only through read accessors. No constructor is declared, so the readers fill the fields
 * reflectively. Every part is optional, so each accessor returns null when its part was absent.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.payment.AuthorisationResponse;
import eu.elnerex.mapi.opi.nl.util.TotalAmountConverter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.convert.Convert;

/**
 * The Tender block of a card service response: the amount paid and the terminal's authorisation.
 */
public class Tender {

    @XmlAttribute(name = "LanguageCode")
    @Attribute(name = "LanguageCode", required = false)
    private String languageCode;

    /**
     * Read through TotalAmountConverter because TotalAmount has final, unannotated fields and no
     * no-argument constructor.
     */
    @XmlElement(name = "TotalAmount")
    @Element(name = "TotalAmount", required = false)
    @Convert(value = TotalAmountConverter.class)
    private TotalAmount totalAmount;

    @XmlElement(name = "Authorisation")
    @Element(name = "Authorisation", required = false)
    private AuthorisationResponse authorisationResponse;

    public String languageCode() {
        return languageCode;
    }

    public TotalAmount totalAmount() {
        return totalAmount;
    }

    public AuthorisationResponse authorisationResponse() {
        return authorisationResponse;
    }
}
