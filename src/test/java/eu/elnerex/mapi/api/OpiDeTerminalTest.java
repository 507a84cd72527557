package eu.elnerex.mapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import host.OpiDeTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's calls of the SDK (PaymentService.payment, TerminalService.repeatLastMessage and
 * retrieveLastTicket) on an ATTENDED_OPI_DE terminal, through the DE state machines, against the
 * OPI-DE terminal stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class OpiDeTerminalTest {

    private OpiDeTerminal device;
    private ExternalTerminal terminal;

    @Before
    public void startTerminal() throws Exception {
        device = new OpiDeTerminal(0);
        terminal = terminalAt(device.start());
    }

    @After
    public void stopTerminal() throws Exception {
        device.close();
    }

    @Test
    public void saleIsApprovedWithBothReceipts() throws Exception {
        Outcome sale = pay(Payment.Type.SALE, "12.50");
        assertNull(sale.error);
        assertEquals(ResultState.SUCCESS, sale.result.getState());
        assertEquals(new BigDecimal("12.50"), sale.result.amount().value());
        assertEquals("VISA", sale.result.card().cardCircuit());
        assertEquals("000", sale.result.getAnswerCode());
        assertTrue(sale.merchant.contains("MERCHANT COPY"));
        assertTrue(sale.customer.contains("AMOUNT EUR 12.50"));
    }

    @Test
    public void refundIsApprovedAsRefund() throws Exception {
        Outcome refund = pay(Payment.Type.REFUND, "4.20");
        assertEquals(ResultState.SUCCESS, refund.result.getState());
        assertEquals(new BigDecimal("4.20"), refund.result.amount().value());
        assertTrue(refund.customer.contains("REFUND"));
    }

    @Test
    public void declinedAmountComesBackAsPaymentError() throws Exception {
        Outcome declined = pay(Payment.Type.SALE, "66.66");
        assertEquals(MAPIError.PAYMENT_ERROR, declined.error.mapiError());
        assertEquals(ResultState.FAILURE, declined.error.result().getState());
        assertTrue(declined.customer.contains("DECLINED"));
    }

    @Test
    public void repeatLastMessageAndLastTicketReturnTheLastPayment() throws Exception {
        Outcome sale = pay(Payment.Type.SALE, "7.30");

        Outcome repeat = administer(true);
        PaymentResult repeated = (PaymentResult) repeat.administration.result();
        assertEquals(sale.result.getRequestId(), repeated.getRequestId());
        assertEquals(ResultState.SUCCESS, repeated.getState());
        assertEquals(new BigDecimal("7.30"), repeated.amount().value());

        Outcome ticket = administer(false);
        assertNotNull(ticket.administration);
        assertEquals(sale.customer, ticket.customer);
        assertEquals(sale.merchant, ticket.merchant);
    }

    @Test
    public void terminalNotListeningIsReported() throws Exception {
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        terminal = terminalAt(closed);
        Outcome sale = pay(Payment.Type.SALE, "1.00");
        assertEquals(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL, sale.error.mapiError());
    }

    private static ExternalTerminal terminalAt(int port) {
        return ExternalTerminal.builder()
                .ipAddress("localhost")
                .port(port)
                .compatibilityPort(20007)
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_DE)
                .build();
    }

    private Outcome pay(Payment.Type type, String amount) throws Exception {
        Outcome outcome = new Outcome();
        Payment payment = Payment.builder().type(type)
                .amount(new Money(new BigDecimal(amount), Currency.getInstance("EUR"))).build();
        new PaymentService().payment(terminal, payment, outcome);
        return outcome.await();
    }

    private Outcome administer(boolean repeat) throws Exception {
        Outcome outcome = new Outcome();
        if (repeat) {
            new TerminalService().repeatLastMessage(terminal, outcome);
        } else {
            new TerminalService().retrieveLastTicket(terminal, outcome);
        }
        return outcome.await();
    }

    /** The delegate of both calls, and what came back; the SDK posts its callbacks to the main looper. */
    private static final class Outcome implements PaymentDelegate, TerminalDelegate {
        final CountDownLatch done = new CountDownLatch(1);
        PaymentResult result;
        PaymentAdministrationResult<?> administration;
        Error error;
        List<String> customer;
        List<String> merchant;

        @Override
        public void onPaymentSuccess(PaymentResult result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onPaymentAdministrationSuccess(PaymentAdministrationResult<?> result) {
            administration = result;
            done.countDown();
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
            this.error = error;
            done.countDown();
        }

        @Override
        public void inputCommand(List<String> options, String prompt, int timeout, InputCommandCallback callback) {
        }

        Outcome await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20_000;
            while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the delegate answered", 0, done.getCount());
            return this;
        }
    }
}
