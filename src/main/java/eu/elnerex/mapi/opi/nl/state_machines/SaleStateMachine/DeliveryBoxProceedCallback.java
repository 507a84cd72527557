/*
 * Passes the delegate's delivery answer back to the unattended sale machine: approval runs its
 * success device-response handling and refusal runs its failure handling.
 */
package eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine;

import eu.elnerex.mapi.core.DeliveryBoxCallback;

final class DeliveryBoxProceedCallback implements DeliveryBoxCallback {

    private UnattendedSaleOpiNlStateMachine machine;

    DeliveryBoxProceedCallback(UnattendedSaleOpiNlStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public final void proceed(boolean approved) {
        if(approved){
            this.machine.handleSuccessDeviceResponse();
        }else{
            this.machine.handleFailureDeviceResponse();
        }
    }
}
