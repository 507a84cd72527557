/*
 * Keeps at most one Socket per ExternalTerminal in a concurrent map, so callers on different
 * threads asking for the same terminal share one instance.
 */
package eu.elnerex.mapi.core;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.concurrent.ConcurrentHashMap;

import java.net.Socket;

public class TerminalSocketFactory {

    private final ConcurrentHashMap<ExternalTerminal, Socket> socketMap = new ConcurrentHashMap<>();

    public void dropSocket(ExternalTerminal terminal) {
        socketMap.remove(terminal);
    }

    /**
     * computeIfAbsent creates an unconnected Socket atomically on the first request; once
     * dropSocket removes the entry, the next call creates a new one.
     */
    public Socket getSocket(ExternalTerminal externalTerminal) {
        return socketMap.computeIfAbsent(externalTerminal, key -> new Socket());
    }

}
