package eu.elnerex.mapi.opi.de.payment;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The Terminal element of a service response: the terminal's id.
 */
@Root(name = "Terminal", strict = false)
public class Terminal {

    @Attribute(name = "TerminalID", required = false)
    private String terminalID;

    public String terminalID() {
        return terminalID;
    }
}
