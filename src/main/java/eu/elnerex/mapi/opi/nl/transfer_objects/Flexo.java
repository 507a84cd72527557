package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * The Flexo block the terminal adds when POSdata asks for it (IncludeFlexo): its parameters carry
 * the UID of the card read.
 */
public class Flexo {

    @XmlElement(name = "Param")
    @Element(name = "Param", required = false)
    private Param param;

    public Param param() {
        return param;
    }

    public static class Param {

        @XmlAttribute(name = "CardUID")
        @Attribute(name = "CardUID", required = false)
        private String cardUID;

        public String cardUID() {
            return cardUID;
        }
    }
}
