package eu.elnerex.mapi.opi.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.payment.TextLine;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import host.OpiNlTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** OPI-CH sales against the stand-in terminal, which speaks the single-socket OPI-NL framing the CH flows use. */
@RunWith(RobolectricTestRunner.class)
public class OpiChSaleTest {

    /** Records what the SDK hands back to the app. */
    static final class Recorder implements PaymentDelegate {
        final List<String> receipt = new ArrayList<>();
        final List<MAPIError> errors = new ArrayList<>();
        PaymentResult success;
        PaymentResult declined;

        @Override
        public void printCustomerReceiptAndSignature(PaymentReceipt paymentReceipt) {
            for (TextLine line : paymentReceipt.formattedTextLines()) {
                receipt.add(line.text());
            }
        }

        @Override
        public void onPaymentSuccess(PaymentResult result) {
            success = result;
        }

        @Override
        public void onPaymentError(PaymentResult result) {
            declined = result;
        }

        @Override
        public void onError(Error error) {
            errors.add(error.mapiError());
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && success == null && errors.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ExternalTerminal terminal(OpiNlTerminal device) {
        return ExternalTerminal.builder().ipAddress(InetAddress.getLoopbackAddress().getHostAddress()).port(device.port())
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET).shiftNumber(3)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_CH).workstationId("POS1").build();
    }

    private static Payment sale(String amount, String requestId, String merchantReference) {
        return Payment.builder().type(Payment.Type.SALE).requestId(requestId).merchantReference(merchantReference)
                .amount(new Money(new BigDecimal(amount), Currency.getInstance("CHF"))).build();
    }

    @Test
    public void saleGoesToTheTerminalAndComesBackThroughTheDelegate() throws Exception {
        try (OpiNlTerminal device = new OpiNlTerminal("CH100200", "VISA", "************1234", new BigDecimal("100.00"))) {
            Recorder delegate = new Recorder();
            // the SDK's entry point sends an OPI-CH terminal to this package's payment service
            new eu.elnerex.mapi.api.PaymentService().payment(terminal(device), sale("12.50", "4711", "order 77"), delegate);
            delegate.await();

            assertEquals(new ArrayList<MAPIError>(), delegate.errors);
            assertEquals("4711", delegate.success.requestId());
            assertEquals(new BigDecimal("12.50"), delegate.success.amount().value());
            assertEquals("CHF", delegate.success.amount().currency().getCurrencyCode());
            assertEquals("000001", delegate.success.paymentSTAN());
            assertEquals(List.of("PAYMENT APPROVED", "VISA ************1234", "CHF 12.50", "TERMINAL CH100200 STAN 000001"),
                    delegate.receipt);
            String request = device.received().get(0);
            assertTrue(request, request.contains("RequestType=\"CardPayment\"") && request.contains("RequestID=\"4711\"")
                    && request.contains("<MerchantReference>order 77</MerchantReference>")
                    && request.contains("<ShiftNumber>3</ShiftNumber>"));
        }
    }

    @Test
    public void refusedInputAndDeclinedCardsComeBackAsErrorsAndReleaseTheFlow() throws Exception {
        PaymentService service = new PaymentService();
        try (OpiNlTerminal device = new OpiNlTerminal("CH100200", "VISA", "************1234", new BigDecimal("10.00"))) {
            String[][] cases = {
                    {"1000000000", "ref", "PAYMENT_ID_INVALID"},
                    {"12a", "ref", "PAYMENT_ID_INVALID"},
                    {"42", "", "MERCHANT_REFERENCE_INVALID"},
                    {"42", "x".repeat(101), "MERCHANT_REFERENCE_INVALID"},
            };
            for (String[] c : cases) {
                Recorder delegate = new Recorder();
                service.payment(terminal(device), sale("5.00", c[0], c[1]), delegate);
                delegate.await();
                assertEquals(c[0] + "/" + c[1].length(), List.of(MAPIError.valueOf(c[2])), delegate.errors);
            }
            Recorder zero = new Recorder();
            service.payment(terminal(device), sale("0.00", "43", null), zero);
            zero.await();
            assertEquals(List.of(MAPIError.AMOUNT_REQUIRED), zero.errors);
            assertTrue(device.received().isEmpty());

            // above the card's balance: the terminal declines, with its reasons
            Recorder declined = new Recorder();
            service.payment(terminal(device), sale("12.00", "44", null), declined);
            declined.await();
            assertEquals(List.of(MAPIError.PAYMENT_ERROR), declined.errors);
            assertNull(declined.success);
            assertEquals("44", declined.declined.requestId());
            assertEquals("51", declined.declined.getTransactionDeclineInformation().hostDeclineReason());

            // nothing was left running: the next valid sale is approved
            Recorder delegate = new Recorder();
            service.payment(terminal(device), sale("5.00", "999999999", "x".repeat(100)), delegate);
            delegate.await();
            assertEquals("999999999", delegate.success.requestId());
        }
    }

    @Test
    public void lastTicketGoesThroughTheTerminalServiceToTheTerminalsReprint() throws Exception {
        try (OpiNlTerminal device = new OpiNlTerminal("CH100200", "VISA", "************1234", new BigDecimal("10.00"))) {
            List<Object> answers = new ArrayList<>();
            new eu.elnerex.mapi.api.TerminalService().retrieveLastTicket(terminal(device), new TerminalDelegate() {
                @Override
                public void onPaymentAdministrationError(PaymentAdministrationResult result) {
                    answers.add(result.state().toString());
                }

                @Override
                public void onError(Error error) {
                    answers.add(error.mapiError());
                }
            });
            for (int i = 0; i < 500 && answers.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // this stand-in keeps no ticket to reprint: it refuses, and the refusal comes back
            assertTrue(device.received().get(0), device.received().get(0).contains("RequestType=\"TicketReprint\""));
            assertEquals(List.of("Failure", MAPIError.PAYMENT_ADMINISTRATION_ERROR), answers);
        }
    }
}
