/*
 * Declares payment-side operations on an ExternalTerminal, each returning void and reporting
 * through a delegate. payment and reservation share one signature built around a Payment and a
 * PaymentDelegate. financialAdvice and preAuthorisation take a request object and report through a
 * TokenDelegate instead.
 */
package eu.elnerex.mapi.core.api;

import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

public interface PaymentApi {

  void abort(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);

  /**
   * Same parameters as abort; only the name tells the two apart at this level.
   */
  void abortOnNewConnection(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);

  void financialAdvice(
          ExternalTerminal externalTerminal,
          FinancialAdviceRequest financialAdviceRequest,
          TokenDelegate tokenDelegate);

  void flexo(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);

  void payment(
          ExternalTerminal externalTerminal, Payment payment, PaymentDelegate paymentDelegate);

  void preAuthorisation(
          ExternalTerminal externalTerminal,
          PreAuthorisationRequest preAuthorisationRequest,
          TokenDelegate tokenDelegate);

  void reservation(
          ExternalTerminal externalTerminal, Payment payment, PaymentDelegate paymentDelegate);
}
