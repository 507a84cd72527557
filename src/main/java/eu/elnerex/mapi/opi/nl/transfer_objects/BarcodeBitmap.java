/*
 * Mapped twice, by JAXB and by Simple XML annotations, which must name the same attributes and
 * elements. No part is required and there are no setters, so values come only from parsing and are
 * null when absent.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * A barcode printed on a customer receipt: its type and number, and the rendered bitmap.
 */
public class BarcodeBitmap {

    @XmlAttribute(name = "BarcodeType")
    @Attribute(name = "BarcodeType", required = false)
    private String barcodeType;

    @XmlAttribute(name = "BarcodeNr")
    @Attribute(name = "BarcodeNr", required = false)
    private String barcodeNr;

    /**
     * The nested BitmapData holds the encoded image and its hash; null when the element is
     * missing.
     */
    @XmlElement(name = "BitmapData")
    @Element(name = "BitmapData", required = false)
    private BitmapData bitmapData;

    public String barcodeType() {
        return barcodeType;
    }

    public String barcodeNr() {
        return barcodeNr;
    }

    public BitmapData bitmapData() {
        return bitmapData;
    }
}
