package eu.elnerex.mapi.opi.nl.domain;

/**
 * Converts the OPI transfer objects to XML text and back.
 */
public interface XmlMapper {

    String convertToString(Object message);

    <T> T convertToInstance(String xml, Class<T> type);
}
