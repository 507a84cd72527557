/*
 * Adapts the domain Logger interface to MPALogging. Every message goes to MPALogging.log, whatever
 * its level, because the level is not passed on.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.opi.nl.domain.LogLevel;
import eu.elnerex.mapi.opi.nl.domain.Logger;

final class MpaLogger implements Logger {

    MpaLogger(StateMachineManager stateMachineManager) {
    }

    @Override public final void log(LogLevel logLevel, String message) {
        MPALogging.log(message);
    }
}
