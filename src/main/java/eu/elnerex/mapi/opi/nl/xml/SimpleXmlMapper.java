package eu.elnerex.mapi.opi.nl.xml;

import eu.elnerex.mapi.opi.nl.domain.XmlMapper;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

/**
 * XmlMapper on Simple XML. The annotation strategy applies the @Convert converters (amounts).
 * Reading is not strict, so elements and attributes the transfer objects do not map are skipped.
 */
public class SimpleXmlMapper implements XmlMapper {

    private final Persister persister = new Persister(new AnnotationStrategy());

    @Override
    public String convertToString(Object message) {
        StringWriter writer = new StringWriter();
        try {
            persister.write(message, writer);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to write " + message.getClass().getSimpleName() + " as XML", e);
        }
        return writer.toString();
    }

    @Override
    public <T> T convertToInstance(String xml, Class<T> type) {
        try {
            return persister.read(type, xml, false);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read " + type.getSimpleName() + " from XML", e);
        }
    }
}
