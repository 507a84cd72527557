package eu.elnerex.mapi.opi.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.api.PaymentService;

import host.OpiNlTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * A sale on an attended OPI-NL terminal, from the SDK's payment service through the NL payment
 * service and its state machines, against the loopback terminal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OpiNlSaleTest {

    private static final class Recorder implements PaymentDelegate {
        final List<PaymentResult> approved = new ArrayList<>();
        final List<PaymentResult> declined = new ArrayList<>();
        final List<PaymentReceipt> receipts = new ArrayList<>();
        final List<MAPIError> errors = new ArrayList<>();

        @Override
        public void onPaymentSuccess(PaymentResult result) {
            approved.add(result);
        }

        @Override
        public void onPaymentError(PaymentResult result) {
            declined.add(result);
        }

        @Override
        public void printCustomerReceiptAndSignature(PaymentReceipt receipt) {
            receipts.add(receipt);
        }

        @Override
        public void onError(Error error) {
            errors.add(error.mapiError());
        }
    }

    private static Recorder sell(OpiNlTerminal terminal, String amount) throws InterruptedException {
        return sell(terminal.port(), amount);
    }

    private static Recorder sell(int port, String amount) throws InterruptedException {
        ExternalTerminal externalTerminal = ExternalTerminal.builder()
                .ipAddress("localhost").port(port)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_NL)
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .workstationId("POS-1")
                .build();
        Payment payment = Payment.builder().type(Payment.Type.SALE).amount(Money.EUR(new BigDecimal(amount))).build();
        Recorder delegate = new Recorder();
        new PaymentService().payment(externalTerminal, payment, delegate);
        long deadline = System.currentTimeMillis() + 10_000;
        while (delegate.approved.isEmpty() && delegate.declined.isEmpty() && delegate.errors.isEmpty()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return delegate;
    }

    @Test
    public void saleIsApprovedPrintedAndReported() throws Exception {
        try (OpiNlTerminal terminal = new OpiNlTerminal("29001234", "MasterCard", "541333******4111", new BigDecimal("100.00"))) {
            Recorder delegate = sell(terminal, "12.50");

            assertEquals(1, delegate.approved.size());
            PaymentResult result = delegate.approved.get(0);
            assertEquals(new BigDecimal("12.50"), result.amount().value());
            assertEquals("EUR", result.amount().currency().getCurrencyCode());
            assertEquals("MasterCard", result.card().cardCircuit());
            assertEquals("541333******4111", result.card().pan());
            assertEquals("000001", result.paymentSTAN());
            assertEquals("29001234", result.terminalId());
            assertTrue(result.approvalCode().matches("\\d{6}"));

            assertEquals(1, delegate.receipts.size());
            assertTrue(delegate.receipts.get(0).plainTextLines().contains("EUR 12.50"));

            List<String> received = terminal.received();
            assertTrue(received.get(0), received.get(0).startsWith("<CardServiceRequest"));
            assertTrue(received.get(0), received.get(0).contains("RequestType=\"CardPayment\""));
            assertTrue(received.get(0), received.get(0).contains("WorkstationID=\"POS-1\""));
            assertTrue(received.get(0), received.get(0).contains("<TotalAmount Currency=\"EUR\">12.50</TotalAmount>"));
            assertTrue(received.get(1), received.get(1).startsWith("<DeviceResponse"));
            assertTrue(received.get(1), received.get(1).contains("OverallResult=\"Success\""));
        }
    }

    @Test
    public void saleAboveTheBalanceIsDeclinedWithTheHostReason() throws Exception {
        try (OpiNlTerminal terminal = new OpiNlTerminal("29001234", "VISA", "476173******0010", new BigDecimal("100.00"))) {
            Recorder delegate = sell(terminal, "150.00");

            assertEquals(0, delegate.approved.size());
            assertEquals(1, delegate.declined.size());
            PaymentResult result = delegate.declined.get(0);
            assertEquals("Host", result.transactionDeclineInformation().module());
            assertEquals("51", result.transactionDeclineInformation().hostDeclineReason());
            assertTrue(delegate.receipts.get(0).plainTextLines().contains("PAYMENT DECLINED"));
        }
    }

    @Test
    public void unreachableTerminalFailsToConnectAndFreesTheNextSale() throws Exception {
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        assertEquals(List.of(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL), sell(closedPort, "5.00").errors);

        try (OpiNlTerminal terminal = new OpiNlTerminal("29001234", "VISA", "476173******0010", new BigDecimal("100.00"))) {
            assertEquals(1, sell(terminal, "5.00").approved.size());
        }
    }
}
