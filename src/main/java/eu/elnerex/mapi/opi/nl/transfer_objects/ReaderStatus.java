/*
 * Models a ReaderStatus XML element whose Reader attribute and text content are mapped through
 * both JAXB and Simple XML annotations. Because the constructor is private, instances come only
 * from the nested Builder, whose setters fill a single instance before build() hands it over.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import lombok.Getter;

@Root(name = "ReaderStatus")
public class ReaderStatus {
    @XmlAttribute(name = "Reader")
    @Attribute(required = false, name = "Reader")
    @Getter
    private String reader;

    @XmlValue
    @Text
    private String readerStatus;

    private ReaderStatus() {
    }

    /**
     * Returns the element's text content; the reader name is read through the Lombok-generated
     * getReader().
     */
    public String getValue() {
        return readerStatus;
    }

    public static class Builder {
        private ReaderStatus underConstruction = new ReaderStatus();

        // Hands out the instance once; the builder is not reusable afterwards.
        public ReaderStatus build() {
            ReaderStatus underConstruction = this.underConstruction;
            // Any reader() or readerStatus() call after this point works on a null instance and
            // throws NullPointerException.
            this.underConstruction = null;
            return underConstruction;
        }

        public Builder reader(String reader) {
            underConstruction.reader = reader;
            return this;
        }

        public Builder readerStatus(String readerStatus) {
            underConstruction.readerStatus = readerStatus;
            return this;
        }
    }
}
