package eu.elnerex.mapi.opi.nl.domain;

import eu.elnerex.mapi.core.DeliveryBoxCallback;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;

import java.util.List;

/**
 * What an OPI-NL state machine reports to: the payment delegate's callbacks plus the flow's
 * Result. Drawn signatures and input commands belong to the OPI-DE flows; the OPI-NL machines
 * never ask for them, so those defaults do nothing.
 */
public interface Delegate extends PaymentDelegate {

    void onResult(Result result);

    @Override
    default void drawCustomerSignature(CustomerSignatureCallback callback) {
    }

    @Override
    default void inputCommand(List<String> options, String prompt, int timeoutSeconds, InputCommandCallback callback) {
    }

    @Override
    default void onDeliverGoodsOrServices(DeliveryBoxCallback callback) {
    }
}
