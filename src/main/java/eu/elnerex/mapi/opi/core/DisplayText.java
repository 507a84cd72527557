/*
 * Holds one optional string that both JAXB and Simple XML bind to an element's text content;
 * Lombok adds a fluent text() getter and a builder.
 */
package eu.elnerex.mapi.opi.core;

import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Text;

import lombok.Getter;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;

@Getter
@Accessors(fluent = true)
@SuperBuilder
public class DisplayText {

    @XmlValue
    @Text(required = false)
    private String text;

    public DisplayText() {

    }

    public DisplayText(String text) {
        this.text = text;
    }

}
