package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import org.simpleframework.xml.Attribute;

/**
 * The Terminal element of a card service response: which terminal answered, and its trace number.
 */
public class TerminalResponse {

    @XmlAttribute(name = "TerminalID")
    @Attribute(name = "TerminalID", required = false)
    private String terminalId;

    @XmlAttribute(name = "STAN")
    @Attribute(name = "STAN", required = false)
    private String stan;

    public String terminalId() {
        return terminalId;
    }

    public String stan() {
        return stan;
    }
}
