/*
 * Converts between Java objects and XML text with a single Simple XML Persister. The Persister
 * combines a registry strategy, which sends two private-data types to custom converters, a
 * transform matcher built around this serializer, and a format that writes a UTF-8 XML
 * declaration. serialize writes to a byte buffer, decodes it as UTF-8 and removes empty
 * self-closing tags. deserialize reads in non-strict mode. Both log the failing input and rethrow
 * as RuntimeException. The inner Transform classes turn enum constants into text, and back, by
 * their toString value.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.Result;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;
import eu.elnerex.mapi.opi.de.payment.convert.DefaultPrivateDataConverter;
import eu.elnerex.mapi.opi.de.payment.convert.PrivateDataResponseConverter;

import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class XmlSerializer implements Serializer {
    private static XmlSerializer instance;
    private final Persister persister;
    private Matcher matcher;

    public XmlSerializer() {
        Registry registry = new Registry();
        RegistryStrategy strategy = new RegistryStrategy(registry);
        try {
            // Binding these converters makes the framework hand PrivateDataResponse and
            // DefaultPrivateData elements to the custom converter classes instead of reading their
            // annotations. bind declares a checked exception, which is rethrown unchecked here.
            registry.bind(PrivateDataResponse.class, PrivateDataResponseConverter.class);
            registry.bind(DefaultPrivateData.class, DefaultPrivateDataConverter.class);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // The matcher receives this serializer. The Transform classes below are non-static inner
        // classes, so creating one needs an enclosing XmlSerializer instance.
        matcher = new EnumTransformMatcher(this);
        // The format's prolog string is written before the root element of each serialized
        // document.
        Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        persister = new Persister(strategy, matcher, format);
    }

    /**
     * Lazily creates one shared serializer on first call, and later calls return that same object.
     */
    public static XmlSerializer instance() {
        if (null == instance) {
            instance = new XmlSerializer();
        }
        return instance;
    }

    @Override
    public <T> T deserialize(String value, Class<T> cls) {
        try {
            // The false argument selects non-strict reading, so elements and attributes in the XML
            // that have no matching field are skipped rather than causing an error.
            return persister.read(cls, value, false);
        } catch (Exception ex) {
            eu.elnerex.mapi.core.logging.MPALogging.log("Unable to deserialize input: " + value + " to type " + cls.getSimpleName());
            throw new RuntimeException(ex);
        }
    }

    public Matcher matcher() {
        return matcher;
    }

    @Override
    public String serialize(Object value) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            persister.write(value, output);
        } catch (Exception ex) {
            eu.elnerex.mapi.core.logging.MPALogging.log("Unable to serialize input: " + value);
            throw new RuntimeException(ex);
        }

        String xml;
        try {
            // The bytes are decoded as UTF-8 to match the encoding named in the XML declaration.
            xml = new String(output.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            eu.elnerex.mapi.core.logging.MPALogging.log("Unable to encode input " + value + " using UTF-8");
            throw new RuntimeException(ex);
        }
        // Strip empty self-closing elements
        xml = xml.replaceAll("<[A-Za-z0-9]+?\\s*?\\/>", "");
        // The pattern above only removes a bare name followed by "/>", such as <Agent/> or <Agent
        // />. Tags with attributes, namespace prefixes, or an open and close pair like
        // <Agent></Agent> are kept.
        return xml;
    }

    /**
     * Reads by comparing the text to each constant's toString, and writes with toString, so the
     * XML value is whatever toString returns, not necessarily the constant's name.
     */
    final class CardCircuitTransform implements Transform {

        private final Class enumType;

        public CardCircuitTransform(Class enumType) {
            this.enumType = enumType;
        }

        @Override
        public Object read(String value) {
            for (Object cardCircuit : enumType.getEnumConstants()) {
                if (cardCircuit.toString().equals(value)) {
                    return (CardCircuit) cardCircuit;
                }
            }
            // Text that matches no constant reads as null instead of raising an error.
            return null;
        }

        @Override
        public String write(Object value) {
            return ((CardCircuit) value).toString();
        }

    }

    /**
     * Same toString-based mapping as above, applied to DeviceTarget constants.
     */
    final class DeviceTargetTransform implements Transform {

        private final Class enumType;

        public DeviceTargetTransform(Class enumType) {
            this.enumType = enumType;
        }

        @Override
        public Object read(String value) {
            for (Object deviceTarget : enumType.getEnumConstants()) {
                if (deviceTarget.toString().equals(value)) {
                    return (DeviceTarget) deviceTarget;
                }
            }
            return null;
        }

        @Override
        public String write(Object value) {
            return ((DeviceTarget) value).toString();
        }

    }

    /**
     * Same toString-based mapping, applied to RequestType constants such as the required
     * RequestType attribute of Request.
     */
    final class RequestTypeTransform implements Transform {

        private final Class enumType;

        public RequestTypeTransform(Class enumType) {
            this.enumType = enumType;
        }

        @Override
        public Object read(String value) {
            for (Object requestType : enumType.getEnumConstants()) {
                if (requestType.toString().equals(value)) {
                    return (RequestType) requestType;
                }
            }
            return null;
        }

        @Override
        public String write(Object value) {
            return ((RequestType) value).toString();
        }

    }

    /**
     * Same toString-based mapping, applied to Result constants.
     */
    final class ResultTransform implements Transform {

        private final Class enumType;

        public ResultTransform(Class enumType) {
            this.enumType = enumType;
        }

        @Override
        public Object read(String value) {
            for (Object result : enumType.getEnumConstants()) {
                if (result.toString().equals(value)) {
                    return (Result) result;
                }
            }
            return null;
        }

        @Override
        public String write(Object value) {
            return ((Result) value).toString();
        }

    }

    /**
     * Same toString-based mapping, applied to ResultState constants. An unmatched value reads as
     * null.
     */
    final class ResultStateTransform implements Transform {

        private final Class enumType;

        public ResultStateTransform(Class enumType) {
            this.enumType = enumType;
        }

        @Override
        public Object read(String value) {
            for (Object resultState : enumType.getEnumConstants()) {
                if (resultState.toString().equals(value)) {
                    return (ResultState) resultState;
                }
            }
            return null;
        }

        @Override
        public String write(Object value) {
            return ((ResultState) value).toString();
        }

    }
}
