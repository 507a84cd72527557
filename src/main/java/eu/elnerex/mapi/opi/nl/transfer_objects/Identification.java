/*
 * Holds an identification value as XML text, with optional Hardware and SerialNumber attributes,
 * mapped for both JAXB and Simple XML so either framework can read or write it. The nested Builder
 * fills a single instance and hands it out once.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class Identification {

    public static class Builder {

        /**
         * Each Builder owns one instance, and build returns it and clears this field. After build,
         * any setter throws NullPointerException and a second build returns null.
         */
        private Identification underConstruction = new Identification();

        public Identification build() {
            final Identification result = underConstruction;
            underConstruction = null;
            return result;
        }

        public Builder hardware(final String _hardware) {
            underConstruction.hardware = _hardware;
            return this;
        }

        public Builder serialNumber(final String _serialNumber) {
            underConstruction.serialNumber = _serialNumber;
            return this;
        }

        public Builder value(final String _value) {
            underConstruction.identification = _value;
            return this;
        }
    }

    @XmlAttribute(name = "Hardware")
    @Attribute(name = "Hardware", required = false)
    private String hardware;

    @XmlAttribute(name = "SerialNumber")
    @Attribute(name = "SerialNumber", required = false)
    private String serialNumber;

    @XmlValue
    @Text(required = false)
    private String identification;

    public String hardware() {
        return hardware;
    }

    public String identification() {
        return identification;
    }

    public String serialNumber() {
        return serialNumber;
    }

}
