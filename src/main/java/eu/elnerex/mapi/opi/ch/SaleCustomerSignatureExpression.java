/*
 * A property expression that, on each execute call, reads the customer-signature request from the
 * authorisation response inside the stored card service response's tender. The sale state machine
 * passed to the constructor is not stored.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class SaleCustomerSignatureExpression implements PropertyExpression {
    private CardServiceResponse response;

    SaleCustomerSignatureExpression(SaleOpiChStateMachine saleOpiChStateMachine, CardServiceResponse cardServiceResponse) {
        this.response = cardServiceResponse;
    }

    @Override
    public final Object execute() {
        return this.response.tender().authorisationResponse().requestCustomerSignature();
    }

}
