/*
 * Binds a TextLine element's text content and three optional attributes for JAXB and Simple XML. A
 * line built in code sets only the text, while a parsed line may also carry the attributes.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One line of display or receipt output, with its height and width formatting and whether it is a
 * menu item.
 */
@Root(name = "TextLine")
public class TextLine {

    @XmlAttribute(name = "Height")
    @Attribute(name = "Height", required = false)
    private String height;

    @XmlAttribute(name = "Width")
    @Attribute(name = "Width", required = false)
    private String width;

    /**
     * Boxed so that an absent MenuItem stays null rather than reading as false.
     */
    @XmlAttribute(name = "MenuItem")
    @Attribute(name = "MenuItem", required = false)
    private Boolean menuItem;

    @XmlValue
    @Text(required = false)
    private String text;

    /**
     * Kept for the XML readers, which create the object before filling its fields.
     */
    private TextLine() {
    }

    public TextLine(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    public String height() {
        return height;
    }

    public String width() {
        return width;
    }

    public Boolean menuItem() {
        return menuItem;
    }
}
