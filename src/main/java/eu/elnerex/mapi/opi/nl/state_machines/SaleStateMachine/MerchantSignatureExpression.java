/*
 * Reads the merchant signature request flag from a card service response's authorisation response,
 * for PropertyResolver to evaluate. The machine argument is ignored.
 */
package eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class MerchantSignatureExpression implements PropertyExpression {

    private CardServiceResponse response;

    MerchantSignatureExpression(SaleOpiNlStateMachine stateMachine, CardServiceResponse response) {
        this.response = response;
    }

    @Override
    public final Object execute() {
        return response.tender().authorisationResponse().requestMerchantSignature();
    }
}
