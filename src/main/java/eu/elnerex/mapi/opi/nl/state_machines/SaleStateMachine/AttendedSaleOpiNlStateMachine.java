package eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine;

/**
 * Sale on an attended terminal: the card payment request of the base class, with no private data
 * and no delivery step.
 */
public class AttendedSaleOpiNlStateMachine extends SaleOpiNlStateMachine {

    public static class Builder extends SaleOpiNlStateMachine.Builder {

        @Override
        protected AttendedSaleOpiNlStateMachine createConstruction() {
            return new AttendedSaleOpiNlStateMachine();
        }
    }
}
