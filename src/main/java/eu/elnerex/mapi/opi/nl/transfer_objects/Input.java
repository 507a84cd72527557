/*
 * Serves both directions: parsing a device request fills command, and the Lombok builder creates
 * the response. Of the response fields only command has a getter, so the answer values and result
 * are written, not read back.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * The Input part of a device request (the command the cashier must answer) and of the device
 * response (the answer: one typed value, and the result).
 */
public class Input {

    /**
     * Lombok generates Input.builder() and the nested InputBuilder from this constructor; any
     * field the builder leaves unset stays null and, being optional, is not written.
     */
    @lombok.Builder(builderClassName = "InputBuilder")
    private Input(String inDeviceTarget,
                  String inResult,
                  Command command,
                  Boolean inBoolean,
                  String inString,
                  Integer inNumber) {
        this.inDeviceTarget = inDeviceTarget;
        this.inResult = inResult;
        this.command = command;
        this.inBoolean = inBoolean;
        this.inString = inString;
        this.inNumber = inNumber;
    }

    /**
     * The no-argument constructor lets the XML libraries create parsed instances reflectively.
     */
    private Input() {
    }

    @XmlAttribute(name = "InDeviceTarget")
    @Attribute(name = "InDeviceTarget", required = false)
    private String inDeviceTarget;

    @XmlAttribute(name = "InResult")
    @Attribute(name = "InResult", required = false)
    private String inResult;

    @XmlElement(name = "Command")
    @Element(name = "Command", required = false)
    private Command command;

    /**
     * The three typed answer fields sit side by side; which of them is set depends on the caller
     * of the builder, and all are optional.
     */
    @XmlElement(name = "InBoolean")
    @Element(name = "InBoolean", required = false)
    private Boolean inBoolean;

    @XmlElement(name = "InString")
    @Element(name = "InString", required = false)
    private String inString;

    @XmlElement(name = "InNumber")
    @Element(name = "InNumber", required = false)
    private Integer inNumber;

    /**
     * Null when parsing found no Command element, for example in a response built by the POS.
     */
    public Command command() {
        return command;
    }
}
