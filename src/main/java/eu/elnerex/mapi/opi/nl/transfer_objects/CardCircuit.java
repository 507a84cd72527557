/*
 * Mapped by JAXB and Simple XML alike: two optional attributes and the element text. Parsed
 * instances fill all three fields; instances built by the POS set only the text.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One card circuit the terminal accepts, e.g.
 * &lt;CardCircuit DisplayName="Maestro" Module="EMV"&gt;MAESTRO&lt;/CardCircuit&gt;, or one the
 * POS asks for in a payment request.
 */
@Root(name = "CardCircuit")
public class CardCircuit {

    @XmlAttribute(name = "DisplayName")
    @Attribute(name = "DisplayName", required = false)
    private String displayName;

    @XmlAttribute(name = "Module")
    @Attribute(name = "Module", required = false)
    private String module;

    @XmlValue
    @Text(required = false)
    private String cardCircuit;

    /**
     * The no-argument constructor lets the XML libraries create instances reflectively while other
     * code must supply a circuit.
     */
    private CardCircuit() {
    }

    /**
     * Built for a payment request: DisplayName and Module stay null, and as optional attributes
     * they are then not written.
     */
    public CardCircuit(String cardCircuit) {
        this.cardCircuit = cardCircuit;
    }

    public String displayName() {
        return displayName;
    }

    public String module() {
        return module;
    }

    /**
     * The element text, such as MAESTRO in the example above; null if the element is empty.
     */
    public String cardCircuit() {
        return cardCircuit;
    }
}
