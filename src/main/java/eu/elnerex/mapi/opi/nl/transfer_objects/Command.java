/*
 * Parsed with JAXB or Simple XML; every attribute is optional and boxed, so a missing bound is
 * null, never zero. The text is what CashierInputListener switches on to answer with a Boolean, an
 * Integer or a String.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * The input command of a device request, e.g. &lt;Command MaxLength="6"&gt;GetAmount&lt;/Command&gt;:
 * its text names what the cashier is asked for, its attributes bound the answer.
 */
public class Command {

    /**
     * Null when absent; with the example above only MaxLength is set, so minLength() returns null.
     */
    @XmlAttribute(name = "MinLength")
    @Attribute(name = "MinLength", required = false)
    private Integer minLength;

    @XmlAttribute(name = "MaxLength")
    @Attribute(name = "MaxLength", required = false)
    private Integer maxLength;

    /**
     * Passed through as the terminal sends it; its unit is not set here.
     */
    @XmlAttribute(name = "TimeOut")
    @Attribute(name = "TimeOut", required = false)
    private Integer timeOut;

    @XmlAttribute(name = "UnpredictableNumber")
    @Attribute(name = "UnpredictableNumber", required = false)
    private String unpredicatableNumber;

    /**
     * GetConfirmation, GetAmount, GetDecimals and GetMenu select the typed answers in
     * CashierInputListener; any other text is answered as a string.
     */
    @XmlValue
    @Text(required = false)
    private String command;

    public Integer minLength() {
        return minLength;
    }

    public Integer maxLength() {
        return maxLength;
    }

    public Integer timeOut() {
        return timeOut;
    }

    public String unpredicatableNumber() {
        return unpredicatableNumber;
    }

    public String command() {
        return command;
    }
}
