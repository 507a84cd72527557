package eu.elnerex.mapi.core;

/**
 * Answer to a request to deliver goods or services: true when they were delivered.
 */
public interface DeliveryBoxCallback {
    void proceed(boolean proceed);
}
