/*
 * Adapts the OPI-layer Delegate callbacks for payment administration onto a wrapped
 * TerminalDelegate. Most callbacks are posted through the Android main-loop scheduler before
 * reaching the wrapped delegate. Cashier input and menu display take a second hop onto the
 * executor, so the wrapped delegate's call runs on an executor thread. onResult turns the
 * terminal's Result state string into success, failure or connection-lost callbacks. Signature,
 * error, payment-result and DCC-print callbacks are not forwarded directly: this adapter itself is
 * handed to the shared SignatureFunctions, ErrorCallbacks, PaymentCallbacks and
 * PrinterOutputFunctions helpers.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.Callback;
import eu.elnerex.mapi.core.DeliveryBoxCallback;
import eu.elnerex.mapi.core.InputCallback;
import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.CashierInput;
import eu.elnerex.mapi.core.payment.DisplayTextRequest;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.ErrorCallbacks;
import eu.elnerex.mapi.core.payment.MainTextRequest;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentCallbacks;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.payment.PrinterOutputFunctions;
import eu.elnerex.mapi.core.payment.SignatureDelegate;
import eu.elnerex.mapi.core.payment.SignatureFunctions;
import eu.elnerex.mapi.opi.nl.domain.Delegate;
import eu.elnerex.mapi.opi.nl.domain.Result;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class OpiPaymentAdministrationDelegate<T, F> implements Delegate {

    /**
     * Scheduler singleton fetched once per adapter; every forwarding method submits its call to
     * the wrapped delegate through it instead of calling it on the caller's thread.
     */
    private final AndroidMainLoopScheduler androidMainLoopSchedulerInstance = AndroidMainLoopScheduler.instance();
    private final TerminalDelegate paymentAdministrationDelegate;

    private final ExecutorService executorService;

    public OpiPaymentAdministrationDelegate(TerminalDelegate paymentAdministrationDelegate,
                                            ExecutorService executorService) {
        this.paymentAdministrationDelegate = paymentAdministrationDelegate;
        this.executorService = executorService;
    }

    @Override
    public void askCashierInput(final CashierInput cashierInput, final InputCallback inputCallback) {
        // Two hops: the task is first queued on the scheduler, which then only hands it to the
        // executor. The wrapped askCashierInput therefore runs on an executor thread and answers
        // later through inputCallback.
        androidMainLoopSchedulerInstance.execute(() -> executorService.execute(() -> paymentAdministrationDelegate.askCashierInput(cashierInput, inputCallback)));
    }

    @Override
    public void eReceipt(final EReceiptRequest eReceiptRequest) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.eReceipt(eReceiptRequest));
    }

    @Override
    public void onResult(final Result result) {
        // The whole state check runs inside the scheduled task. A null result or null state
        // returns silently, so no success, failure or error callback is raised at all.
        androidMainLoopSchedulerInstance.execute(() -> {
            // This callback is responsible for raising the appropriate callback based on the outcome

            if (result == null || result.state() == null) return;

            // The state is trimmed and compared case-insensitively, so " SUCCESS " and "success"
            // both take the success branch.
            if ("Success".equalsIgnoreCase(result.state().trim())) {
                // If the result carries a last payment result, that nested result is wrapped as
                // the success payload. Otherwise the outer result itself is wrapped, so success is
                // always reported exactly once.
                if (result.lastPaymentResult() != null) {
                    final var paymentAdministrationResult = PaymentAdministrationResult.success(
                            PaymentResult.success(
                                    new ConvertibleResultWrapper(result.lastPaymentResult())));

                    paymentAdministrationDelegate.onPaymentAdministrationSuccess(paymentAdministrationResult);
                } else {
                    PaymentAdministrationResult paymentAdministrationResult = PaymentAdministrationResult.success(
                            PaymentResult.success(
                                    new ConvertibleResultWrapper(result)));

                    paymentAdministrationDelegate.onPaymentAdministrationSuccess(paymentAdministrationResult);
                }
            } else if ("failure".equalsIgnoreCase(result.state().trim())) {
                // Here we raise Failure related callback.
                PaymentAdministrationResult paymentAdministrationResult = PaymentAdministrationResult.failure(
                        new ConvertibleResultWrapper(result));
                // Also raising PaymentAdministrationError.

                paymentAdministrationDelegate.onPaymentAdministrationError(paymentAdministrationResult);
                // A failure is raised twice: first the administration-specific error callback,
                // then the generic onError with PAYMENT_ADMINISTRATION_ERROR, carrying the same
                // result object.
                paymentAdministrationDelegate.onError(new Error(MAPIError.PAYMENT_ADMINISTRATION_ERROR, paymentAdministrationResult));
            } else {
                // Neither Success nor Failure: Raise TerminalConnectionError.
                paymentAdministrationDelegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
                // Any other state, e.g. "Timeout", raises the legacy MAPIError form first and then
                // the Error-wrapped form, so listeners on either onError overload see the lost
                // connection.
                paymentAdministrationDelegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
            }
        });
    }

    @Override
    public void printCustomerReceiptAndSignature(final PaymentReceipt paymentReceipt) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.printCustomerReceiptAndSignature(paymentReceipt));
    }

    @Override
    public void printJournalReceipt(final PaymentReceipt paymentReceipt) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.printJournalReceipt(paymentReceipt));
    }

    @Override
    public void printMerchantReceiptAndSignature(final PaymentReceipt paymentReceipt) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.printMerchantReceiptAndSignature(paymentReceipt));
    }

    @Override
    public void showOnCustomerDisplay(final MainTextRequest mainTextRequest, final DisplayTextRequest displayTextRequest) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.showOnCustomerDisplay(mainTextRequest, displayTextRequest));
    }

    @Override
    public void showTerminalOutput(final List<String> text) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.showTerminalOutput(text));
    }

    @Override
    public void showTerminalOutputMenu(final MenuInputCallback menuInputCallback, final Menu menu) {
        androidMainLoopSchedulerInstance.execute(() -> executorService.execute(() -> paymentAdministrationDelegate.showTerminalOutputMenu(menuInputCallback, menu)));
    }

    @Override
    public void stopMenu() {
        androidMainLoopSchedulerInstance.execute(paymentAdministrationDelegate::stopMenu);
    }

    @Override
    public void storeEJournal(final String eJournal) {
        androidMainLoopSchedulerInstance.execute(() -> paymentAdministrationDelegate.storeEJournal(eJournal));
    }

    @Override
    public void askCustomerSignature(final Callback callback) {
        // The signature and identification requests pass this adapter to SignatureFunctions rather
        // than calling the wrapped delegate, so they are not posted to the scheduler here.
        SignatureFunctions.confirmSignature(this, callback);
    }

    @Override
    public void askCustomerSignature(final SignatureDelegate.SignatureAsked signatureAsked) {
        SignatureFunctions.askSignature(this, signatureAsked);
    }

    @Override
    public void askMerchantSignature(final Callback callback) {
        SignatureFunctions.proceedWithSignature(this, callback);
    }

    @Override
    public void askCustomerIdentification(final Callback callback) {
        SignatureFunctions.askIdentification(this, callback);
    }

    @Override
    public void drawCustomerSignature(CustomerSignatureCallback customerSignatureCallback) {
        // Uses the Delegate interface's default behaviour unchanged.
        Delegate.super.drawCustomerSignature(customerSignatureCallback);
    }

    @Override
    public void onError(Error error) {
        // The two onError overloads go to different dispatchers: dispatchError for the Error
        // object, dispatchErrorLegacy for the bare MAPIError.
        ErrorCallbacks.dispatchError(this, error);
    }

    @Override
    public void inputCommand(List options, String prompt, int timeoutSeconds, InputCommandCallback callback) {
        Delegate.super.inputCommand(options, prompt, timeoutSeconds, callback);
    }

    @Override
    public void onDeliverGoodsOrServices(DeliveryBoxCallback deliveryBoxCallback) {
        Delegate.super.onDeliverGoodsOrServices(deliveryBoxCallback);
    }

    // ErrorDelegate Implementation
    @Override
    public void onError(final MAPIError error) {
        ErrorCallbacks.dispatchErrorLegacy(this, error);
    }

    @Override
    public void onPaymentSuccess(final PaymentResult paymentResult) {
        // Payment success and payment error likewise use separate dispatchers,
        // dispatchPaymentResult and dispatchPaymentResultLegacy, each given this adapter.
        PaymentCallbacks.dispatchPaymentResult(this, paymentResult);
    }

    @Override
    public void onPaymentError(final PaymentResult paymentResult) {
        PaymentCallbacks.dispatchPaymentResultLegacy(this, paymentResult);
    }

    @Override
    public void printDccOffer(final PaymentReceipt paymentReceipt) {
        // A DCC offer is printed through PrinterOutputFunctions.printMerchantReceipt with this
        // adapter, not forwarded to the wrapped delegate.
        PrinterOutputFunctions.printMerchantReceipt(this, paymentReceipt);
    }

}
