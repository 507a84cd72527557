/*
 * Walks response, tender and authorisation response to the approval code; a null link throws a
 * NullPointerException out of execute.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Reads the approval code of the authorisation.
 */
final class ApprovalCodeResolver implements PropertyExpression {
  private CardServiceResponse response;

  /**
   * The helper argument is not kept; only the response is read.
   */
  ApprovalCodeResolver(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    return response.tender().authorisationResponse().approvalCode();
  }
}
