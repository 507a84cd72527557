/*
 * Reports a terminal's overall status: configuration name and version, its Identification, local
 * printer status, a list of reader statuses, and the terminal state and sub-state, all as optional
 * child elements mapped for JAXB and Simple XML. The nested Builder fills one instance and hands
 * it out on build. The getters return the stored values as they are, except terminalAction and
 * terminalState, which resolve their strings through the TerminalAction and TerminalState lookups.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.api.response.result.TerminalAction;
import eu.elnerex.mapi.core.api.response.result.TerminalState;

import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import java.util.Arrays;
import java.util.List;

public class OverallStatus {

    public static class Builder {

        /**
         * One instance per Builder: build returns it and nulls this field. Setters called after
         * build throw NullPointerException, and a second build returns null.
         */
        private OverallStatus underConstruction = new OverallStatus();
        
        public OverallStatus build() {
            final OverallStatus result = underConstruction;
            underConstruction = null;
            return result;
        }

        public Builder configurationName(final String _configurationName) {
            underConstruction.configurationName = _configurationName;
            return this;
        }

        public Builder configurationVersion(final String _configurationVersion) {
            underConstruction.configurationVersion = _configurationVersion;
            return this;
        }

        public Builder identification(final Identification _identification) {
            underConstruction.identification = _identification;
            return this;
        }

        public Builder localPrinterStatus(final String _localPrinterStatus) {
            underConstruction.localPrinterStatus = _localPrinterStatus;
            return this;
        }

        public Builder readerStatusList(final ReaderStatus... _readerStatusList) {
            // Arrays.asList wraps the varargs array in a fixed-size list backed by it, so adding
            // to or removing from the list read through readerStatusList() throws
            // UnsupportedOperationException. Calling with no arguments stores an empty list rather
            // than null.
            underConstruction.readerStatusList = Arrays.asList(_readerStatusList);
            return this;
        }

        public Builder terminalAction(final String _terminalAction) {
            underConstruction.terminalAction = _terminalAction;
            return this;
        }

        public Builder terminalState(final String _terminalState) {
            underConstruction.terminalState = _terminalState;
            return this;
        }
    }

    @XmlElement(name = "ConfigurationName")
    @Element(name = "ConfigurationName", required = false)
    private String configurationName;

    @XmlElement(name = "ConfigurationVersion")
    @Element(name = "ConfigurationVersion", required = false)
    private String configurationVersion;

    @XmlElement( name = "Identification")
    @Element( name = "Identification", required = false)
    private Identification identification;

    @XmlElement( name = "LocalPrinterStatus" )
    @Element( name = "LocalPrinterStatus", required = false)
    private String localPrinterStatus;

    /**
     * Inline list, so each ReaderStatus element sits directly inside OverallStatus with no
     * wrapper.
     */
    @XmlElement(name = "ReaderStatus")
    @ElementList( inline = true, name = "ReaderStatus", required = false )
    private List<ReaderStatus> readerStatusList;

    /**
     * The TerminalSubStatus element is read into the field that terminalAction() resolves.
     */
    @XmlElement( name = "TerminalSubStatus" )
    @Element( name = "TerminalSubStatus", required = false)
    private String terminalAction;

    /**
     * The TerminalStatus element backs terminalState().
     */
    @XmlElement( name = "TerminalStatus" )
    @Element( name = "TerminalStatus", required = false)
    private String terminalState;

    public String configurationName() {
        return configurationName;
    }

    public String configurationVersion() {
        return configurationVersion;
    }

    public Identification identification() {
        return identification;
    }

    public String localPrinterStatus() {
        return localPrinterStatus;
    }

    public List<ReaderStatus> readerStatusList() {
        return readerStatusList;
    }

    public TerminalAction terminalAction() {
        return TerminalAction.findByValue(terminalAction);
    }

    public TerminalState terminalState() {
        return TerminalState.findByValue(terminalState);
    }
}
