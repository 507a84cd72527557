/*
 * Adapts the OPI-layer Delegate callbacks for a payment onto a wrapped PaymentDelegate, using the
 * same scheduler-then-forward pattern as the administration adapter. Display, print, e-receipt,
 * journal and most signature and identification requests are posted through the Android main-loop
 * scheduler to the wrapped delegate. Cashier input and goods delivery are moved on again onto the
 * executor. Menu control, errors, payment results and the SignatureAsked request pass this adapter
 * to the shared helper functions. onResult reduces the terminal's Result state to a binary
 * outcome: success, or anything else treated as a failed payment.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.Callback;
import eu.elnerex.mapi.core.DeliveryBoxCallback;
import eu.elnerex.mapi.core.InputCallback;
import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.CashierInput;
import eu.elnerex.mapi.core.payment.DisplayTextRequest;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.ErrorCallbacks;
import eu.elnerex.mapi.core.payment.MainTextRequest;
import eu.elnerex.mapi.core.payment.PaymentCallbacks;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.payment.SignatureDelegate;
import eu.elnerex.mapi.core.payment.SignatureFunctions;
import eu.elnerex.mapi.core.payment.TerminalOutputFunctions;
import eu.elnerex.mapi.opi.nl.domain.Delegate;
import eu.elnerex.mapi.opi.nl.domain.Result;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class OpiPaymentDelegate implements Delegate {

    /**
     * Scheduler singleton shared by all forwarding methods. Calls reach paymentDelegate only from
     * tasks submitted here, never directly on the caller's thread.
     */
    private final AndroidMainLoopScheduler androidMainLoopSchedulerInstance = AndroidMainLoopScheduler.instance();
    private final PaymentDelegate paymentDelegate;

    private final ExecutorService executorService;

    public OpiPaymentDelegate(PaymentDelegate paymentDelegate,
                              ExecutorService executorService) {
        this.paymentDelegate = paymentDelegate;
        this.executorService = executorService;
    }

    @Override
    public void askCashierInput(final CashierInput cashierInput, final InputCallback inputCallback) {
        // Scheduler first, then executor: the wrapped askCashierInput runs on an executor thread
        // and replies later through inputCallback.
        androidMainLoopSchedulerInstance.execute(() -> executorService.execute(() -> paymentDelegate.askCashierInput(cashierInput, inputCallback)));
    }

    @Override
    public void askCustomerIdentification(final Callback callback) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.askCustomerIdentification(callback));
    }

    @Override
    public void askCustomerSignature(final SignatureDelegate.SignatureAsked signatureAsked) {
        // This overload goes through SignatureFunctions with this adapter, while the Callback
        // overload below forwards straight to paymentDelegate on the scheduler.
        SignatureFunctions.askSignature(this, signatureAsked);
    }

    @Override
    public void askCustomerSignature(final Callback callback) {
        androidMainLoopSchedulerInstance.execute(() ->
                paymentDelegate.askCustomerSignature(callback)
        );
    }

    @Override
    public void askMerchantSignature(final Callback callback) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.askMerchantSignature(callback));
    }

    @Override
    public void eReceipt(final EReceiptRequest eReceiptRequest) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.eReceipt(eReceiptRequest));
    }

    @Override
    public void inputCommand(List options, String prompt, int timeoutSeconds, InputCommandCallback callback) {
        // Uses the Delegate interface's default behaviour unchanged.
        Delegate.super.inputCommand(options, prompt, timeoutSeconds, callback);
    }

    //paymentDelegate.onDeliverGoodsOrServices runs on the executor
    @Override
    public void onDeliverGoodsOrServices(final DeliveryBoxCallback goodsDelivered) {
        // The call is posted to the scheduler, which only hands it on to the executor.
        androidMainLoopSchedulerInstance.execute(() -> executorService.execute(() -> paymentDelegate.onDeliverGoodsOrServices(goodsDelivered)));
    }

    @Override
    public void onError(final Error error) {
        // Error objects and bare MAPIError codes use separate dispatchers, dispatchError and
        // dispatchErrorLegacy.
        ErrorCallbacks.dispatchError(this, error);
    }

    @Override
    public void onError(final MAPIError error) {
        ErrorCallbacks.dispatchErrorLegacy(this, error);
    }

    @Override
    public void onResult(final Result result) {
        androidMainLoopSchedulerInstance.execute(() -> {
            // A null result or null state is dropped silently, so the payment never gets a success
            // or error callback.
            if (result == null || result.state() == null) return;

            // The state is trimmed and compared case-insensitively. Unlike the administration
            // adapter there is no nested last-payment lookup: the outer result is always the
            // payload.
            if ("Success".equalsIgnoreCase(result.state().trim())) {
                final var paymentResult = PaymentResult.success(
                        new ConvertibleResultWrapper(result));

                paymentDelegate.onPaymentSuccess(paymentResult);
            } else {
                // Every state other than success, e.g. "failure" or "Timeout", is treated as a
                // payment failure, not as a lost connection.
                final var paymentResult = PaymentResult.failure(
                        new ConvertibleResultWrapper(result));
                paymentDelegate.onPaymentError(paymentResult);
                // The failure is reported twice: onPaymentError first, then the generic onError
                // with PAYMENT_ERROR carrying the same PaymentResult.
                paymentDelegate.onError(new Error(MAPIError.PAYMENT_ERROR, paymentResult));
            }
        });
    }


    @Override
    public void onPaymentError(PaymentResult paymentResult) {
        // Incoming payment results passed to this adapter are routed through PaymentCallbacks with
        // this adapter, not forwarded to paymentDelegate.
        PaymentCallbacks.dispatchPaymentResultLegacy(this, paymentResult);
    }

    @Override
    public void onPaymentSuccess(PaymentResult paymentResult) {
        PaymentCallbacks.dispatchPaymentResult(this, paymentResult);
    }


    @Override
    public void printCustomerReceiptAndSignature(final PaymentReceipt paymentReceipt) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.printCustomerReceiptAndSignature(paymentReceipt));
    }

    @Override
    public void printDccOffer(final PaymentReceipt paymentReceipt) {
        // Unlike the administration adapter, the DCC offer is forwarded to the wrapped delegate's
        // own printDccOffer.
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.printDccOffer(paymentReceipt));
    }

    @Override
    public void printJournalReceipt(final PaymentReceipt paymentReceipt) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.printJournalReceipt(paymentReceipt));
    }

    @Override
    public void printMerchantReceiptAndSignature(final PaymentReceipt paymentReceipt) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.printMerchantReceiptAndSignature(paymentReceipt));
    }

    @Override
    public void showOnCustomerDisplay(final MainTextRequest mainTextRequest, final DisplayTextRequest displayTextRequest) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.showOnCustomerDisplay(mainTextRequest, displayTextRequest));
    }

    @Override
    public void showTerminalOutput(final List<String> text) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.showTerminalOutput(text));
    }

    @Override
    public void showTerminalOutputMenu(MenuInputCallback menuInputCallback, Menu menu) {
        // Menu display goes through TerminalOutputFunctions with this adapter, so neither the
        // scheduler nor the executor is used here.
        TerminalOutputFunctions.displayMenu(this, menuInputCallback, menu);
    }

    @Override
    public void stopMenu() {
        // Stopping the menu also goes through TerminalOutputFunctions instead of the wrapped
        // delegate.
        TerminalOutputFunctions.stopMenu(this);
    }

    @Override
    public void storeEJournal(final String eJournal) {
        androidMainLoopSchedulerInstance.execute(() -> paymentDelegate.storeEJournal(eJournal));
    }

    @Override
    public void drawCustomerSignature(CustomerSignatureCallback customerSignatureCallback) {
        // Uses the Delegate interface's default behaviour unchanged.
        Delegate.super.drawCustomerSignature(customerSignatureCallback);
    }
}
