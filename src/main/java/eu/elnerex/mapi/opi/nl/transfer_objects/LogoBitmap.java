/*
 * Parsed from an optional Name attribute and an optional BitmapData element; both stay null when
 * absent, and there are no setters.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * The logo printed on a customer receipt.
 */
public class LogoBitmap {

    @XmlAttribute(name = "Name")
    @Attribute(name = "Name", required = false)
    private String name;

    /**
     * The nested BitmapData holds the encoded image and its hash.
     */
    @XmlElement(name = "BitmapData")
    @Element(name = "BitmapData", required = false)
    private BitmapData bitmapData;

    public String name() {
        return name;
    }

    public BitmapData bitmapData() {
        return bitmapData;
    }
}
