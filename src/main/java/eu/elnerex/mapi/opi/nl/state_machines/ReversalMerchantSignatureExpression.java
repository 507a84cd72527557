/*
 * Exposes the merchant signature flag of a reversal's card service response as a property
 * expression, read through its tender and authorisation response.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class ReversalMerchantSignatureExpression implements PropertyExpression {

    /**
     * Fixed at construction; each call to execute reads this response again.
     */
    private CardServiceResponse serviceResponse;

    ReversalMerchantSignatureExpression(ReversalStateMachine stateMachine, CardServiceResponse serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    @Override
    public Object execute() {
        return serviceResponse.tender().authorisationResponse().requestMerchantSignature();
    }
}
