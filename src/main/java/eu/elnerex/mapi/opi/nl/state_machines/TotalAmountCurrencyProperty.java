/*
 * Exposes the currency of the tender's total amount in a card service response as a
 * PropertyExpression.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class TotalAmountCurrencyProperty implements PropertyExpression {
  private CardServiceResponse response;

  TotalAmountCurrencyProperty(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    // A null tender or total amount makes this throw a NullPointerException.
    return response.tender().totalAmount().currency();
  }
}
