package eu.elnerex.mapi.core.serializers;

/**
 * Turns protocol messages into their text form and back.
 */
public interface Serializer {

    String serialize(Object value);

    <T> T deserialize(String value, Class<T> cls);
}
