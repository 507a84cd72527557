package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * A bitmap of a receipt (logo or barcode): the encoded image and its hash.
 */
public class BitmapData {

    @XmlAttribute(name = "BitmapHash")
    @Attribute(name = "BitmapHash", required = false)
    private String bitmapHash;

    @XmlValue
    @Text(required = false)
    private String bitmapData;

    public String bitmapData() {
        return bitmapData;
    }

    public String bitmapHash() {
        return bitmapHash;
    }
}
