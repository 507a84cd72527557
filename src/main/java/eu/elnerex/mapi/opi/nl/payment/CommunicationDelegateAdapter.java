/*
 * Lets code written against OpiCommunicationDelegate drive an OpiConnectionManager. newMessage
 * adds the callback to the manager's collection of communication-delegate callbacks. write passes
 * the bytes, with the stored timeout, to the manager's onWrite.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;

/**
 * Every write through one adapter carries the T2 response timeout fixed at construction.
 */
final class CommunicationDelegateAdapter implements OpiCommunicationDelegate {

    private OpiConnectionManager manager;

    private long expectedResponseTimerT2;

    CommunicationDelegateAdapter(OpiConnectionManager opiConnectionManager, long expectedResponseTimerT2) {
        this.manager = opiConnectionManager;
        this.expectedResponseTimerT2 = expectedResponseTimerT2;
    }

    @Override
    public final void newMessage(MessageCallback messageCallback) {
        OpiConnectionManager.getCommunicationDelegatesCallbacks(manager).add(messageCallback);
    }

    @Override
    public final void write(byte[] bytes) {
        manager.onWrite(bytes, expectedResponseTimerT2);
    }
}
