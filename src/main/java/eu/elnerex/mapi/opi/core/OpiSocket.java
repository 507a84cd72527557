package eu.elnerex.mapi.opi.core;

import java.io.Closeable;
import java.io.IOException;

/**
 * One socket of an OPI connection: it connects, writes raw messages, and hands the messages it
 * receives to its listener once listening starts.
 */
public interface OpiSocket extends Closeable {

    void connect() throws IOException;

    void write(byte[] bytes) throws IOException;

    void startListeningForMessages();

    @Override
    void close();
}
