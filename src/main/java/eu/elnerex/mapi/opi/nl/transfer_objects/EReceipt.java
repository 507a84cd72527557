/*
 * Parsed from one optional attribute and the element text; either may be null.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * Where the customer finds the electronic receipt (E-ReceiptUrl), and its status.
 */
public class EReceipt {

    @XmlAttribute(name = "Status")
    @Attribute(name = "Status", required = false)
    private String status;

    /**
     * The location of the e-receipt is the element text, not an attribute.
     */
    @XmlValue
    @Text(required = false)
    private String url;

    public String url() {
        return url;
    }

    public String status() {
        return status;
    }
}
