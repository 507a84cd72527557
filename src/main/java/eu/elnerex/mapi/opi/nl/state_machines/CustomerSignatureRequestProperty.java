/*
 * Exposes the authorisation response's customer-signature request flag as a PropertyExpression,
 * read from the stored card service response at execute time.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class CustomerSignatureRequestProperty implements PropertyExpression {
  private CardServiceResponse response;

  CustomerSignatureRequestProperty(PreAuthorisationStateMachine stateMachine,
      CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    // A null tender or authorisation response makes this throw a NullPointerException.
    return response.tender().authorisationResponse().requestCustomerSignature();
  }
}
