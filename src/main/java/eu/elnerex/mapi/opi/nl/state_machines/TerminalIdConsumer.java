/*
 * Writes each accepted value into the shared payment details builder as the terminal id.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;

import java.util.function.Consumer;

public final class TerminalIdConsumer implements Consumer {
    public final PaymentDetails.PaymentDetailsBuilder builder;

    public TerminalIdConsumer(PaymentDetails.PaymentDetailsBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object object) {
        // The raw Consumer accepts any Object, so a non-String value fails here with
        // ClassCastException.
        builder.terminalId((String) object);
    }
}
