/*
 * Routes a delivery-box outcome back to the sale state machine. proceed(true) calls the machine's
 * success device-response handler, and proceed(false) calls its failure handler.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.core.DeliveryBoxCallback;

final class SaleDeliveryBoxCallback implements DeliveryBoxCallback {

    private SaleOpiChStateMachine machine;

    SaleDeliveryBoxCallback(SaleOpiChStateMachine saleOpiChStateMachine) {
        this.machine = saleOpiChStateMachine;
    }

    @Override
    public final void proceed(boolean success) {
        if (success) {
            this.machine.handleSuccessDeviceResponse();
        } else {
            this.machine.handleFailureDeviceResponse();
        }
    }

}
