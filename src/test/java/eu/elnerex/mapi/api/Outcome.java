/*
 * Collects every payment, administration and terminal callback into public fields for tests to
 * assert on, and lets a test block until the call ends. Successes and onError count down a
 * one-shot latch, while the other callbacks only record, so await() returns after a decline only
 * once onError follows it.
 */
package eu.elnerex.mapi.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PaymentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * The SDK tests' delegate of a payment or terminal call, and what came back through it; the SDK
 * posts its callbacks to the main looper, which await() runs until a success or an error.
 */
public final class Outcome implements PaymentDelegate, TerminalDelegate {
    /**
     * Counts down once and then stays at zero, so one instance serves exactly one call.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    public PaymentResult result;
    /**
     * A declined payment lands here and result stays null, which is how a decline is told apart
     * from an approval.
     */
    public PaymentResult declined;
    public PaymentAdministrationResult<?> administration;
    public PaymentAdministrationResult<?> refused;
    /**
     * Filled in arrival order, and left empty by a call that succeeds.
     */
    public final List<Error> errors = new ArrayList<>();
    public List<String> customer;
    public List<String> merchant;

    @Override
    public void onPaymentSuccess(PaymentResult result) {
        this.result = result;
        done.countDown();
    }

    @Override
    public void onPaymentError(PaymentResult result) {
        // There is no countDown here, so a decline ends the wait only when onError also arrives.
        declined = result;
    }

    @Override
    public void onPaymentAdministrationSuccess(PaymentAdministrationResult<?> result) {
        administration = result;
        done.countDown();
    }

    @Override
    public void onPaymentAdministrationError(PaymentAdministrationResult result) {
        refused = result;
    }

    @Override
    public void printCustomerReceiptAndSignature(PaymentReceipt receipt) {
        customer = receipt.plainTextLines();
    }

    @Override
    public void printMerchantReceiptAndSignature(PaymentReceipt receipt) {
        merchant = receipt.plainTextLines();
    }

    @Override
    public void onError(Error error) {
        errors.add(error);
        done.countDown();
    }

    @Override
    public void inputCommand(List<String> options, String prompt, int timeout, InputCommandCallback callback) {
        callback.input("1"); // the cashier types 1 at every prompt
    }

    /**
     * Keeps the arrival order, so comparing with a list also proves that no extra error came.
     */
    public List<MAPIError> errorCodes() {
        return errors.stream().map(Error::mapiError).collect(Collectors.toList());
    }

    public Outcome await() throws InterruptedException {
        // The wait is capped at 20 000 ms, and each round runs what the SDK posted to the paused
        // main looper, then sleeps 20 ms so background threads can move on.
        long end = System.currentTimeMillis() + 20_000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs anything queued after the latch fell, such as callbacks posted behind the one that
        // counted down.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the delegate answered", 0, done.getCount());
        return this;
    }
}
