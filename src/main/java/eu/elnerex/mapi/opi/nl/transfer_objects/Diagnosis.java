/*
 * Parsed from three optional attributes, each left null when the terminal omits it, so a decline
 * may carry only a host or only a terminal reason.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import org.simpleframework.xml.Attribute;

/**
 * Why a transaction was declined: the module that declined it and the host's and terminal's
 * reasons.
 */
public class Diagnosis {

    /**
     * The module that declined, as text; not matched against any list here.
     */
    @XmlAttribute(name = "Module")
    @Attribute(name = "Module", required = false)
    private String module;

    @XmlAttribute(name = "HostDeclineReason")
    @Attribute(name = "HostDeclineReason", required = false)
    private String hostDeclineReason;

    @XmlAttribute(name = "TerminalDeclineReason")
    @Attribute(name = "TerminalDeclineReason", required = false)
    private String terminalDeclineReason;

    public String module() {
        return module;
    }

    public String hostDeclineReason() {
        return hostDeclineReason;
    }

    public String terminalDeclineReason() {
        return terminalDeclineReason;
    }
}
