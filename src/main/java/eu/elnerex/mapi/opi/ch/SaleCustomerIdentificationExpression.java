/*
 * A property expression that, on each execute call, reads the customer-identification request from
 * the authorisation response inside the stored card service response's tender. The sale state
 * machine passed to the constructor is not stored.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class SaleCustomerIdentificationExpression implements PropertyExpression {
    private CardServiceResponse response;

    SaleCustomerIdentificationExpression(SaleOpiChStateMachine saleOpiChStateMachine, CardServiceResponse cardServiceResponse) {
        this.response = cardServiceResponse;
    }

    @Override
    public final Object execute() {
        return this.response.tender().authorisationResponse().requestCustomerIdentification();
    }
}
