/*
 * Adds optional TextID and LanguageCode XML attributes to the display text, each read through a
 * fluent getter.
 */
package eu.elnerex.mapi.opi.core;

import javax.xml.bind.annotation.XmlAttribute;
import org.simpleframework.xml.Attribute;

import lombok.Getter;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;

@Getter
@Accessors(fluent = true)
@SuperBuilder
public class MainText extends DisplayText {

    @XmlAttribute(name = "TextID")
    @Attribute(name = "TextID", required = false)
    private String textID;


    @XmlAttribute(name = "LanguageCode")
    @Attribute(name = "LanguageCode", required = false)
    private String languageCode;

    /**
     * Leaves the text and both attributes null.
     */
    private MainText() {
    }

    /**
     * Sets only the text, leaving textID and languageCode null so neither attribute has a value.
     */
    public MainText(String text) {
        super(text);
    }

    public MainText(String text, String textID, String languageCode) {
        super(text);
        this.textID = textID;
        this.languageCode = languageCode;
    }

}
