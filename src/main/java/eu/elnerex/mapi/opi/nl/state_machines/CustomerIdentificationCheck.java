package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Reads whether the reservation's authorisation asks for customer identification; the state
 * machine argument is not kept.
 */
final class CustomerIdentificationCheck implements PropertyExpression {

    private CardServiceResponse response;

    CustomerIdentificationCheck(ReservationStateMachine stateMachine, CardServiceResponse response) {
        this.response = response;
    }

    @Override
    public final Object execute() {
        return response.tender().authorisationResponse().requestCustomerIdentification();
    }
}
