/*
 * Runs attended OPI-NL sales end to end over loopback sockets: an approval, a host decline,
 * unreachable terminals and a dual-socket device channel. sell builds a single-socket terminal and
 * an EUR sale, starts it through a new PaymentService and returns the Outcome once it is answered.
 * Unreachable ports come from binding an ephemeral port and closing it again, which leaves a
 * number with nothing listening.
 */
package eu.elnerex.mapi.opi.nl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.api.Outcome;
import eu.elnerex.mapi.api.PaymentService;

import host.OpiNlTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A sale on an attended OPI-NL terminal, from the SDK's payment service through the NL payment
 * service and its state machines, against the loopback terminal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OpiNlSaleTest {

    private static Outcome sell(OpiNlTerminal terminal, String amount) throws InterruptedException {
        // Delegates to the port form, which the unreachable-terminal tests call with a closed
        // port.
        return sell(terminal.port(), amount);
    }

    private static Outcome sell(int port, String amount) throws InterruptedException {
        // Single socket: the terminal gets the sale request and the POS's device response on one
        // connection, as the first test checks.
        ExternalTerminal externalTerminal = ExternalTerminal.builder()
                .ipAddress("localhost").port(port)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_NL)
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .workstationId("POS-1")
                .build();
        // Only type and amount are set; no request id or merchant reference is given.
        Payment payment = Payment.builder().type(Payment.Type.SALE).amount(Money.EUR(new BigDecimal(amount))).build();
        Outcome delegate = new Outcome();
        new PaymentService().payment(externalTerminal, payment, delegate);
        return delegate.await();
    }

    @Test
    public void saleIsApprovedPrintedAndReported() throws Exception {
        try (OpiNlTerminal terminal = new OpiNlTerminal("29001234", "MasterCard", "541333******4111", new BigDecimal("100.00"))) {
            Outcome delegate = sell(terminal, "12.50");

            PaymentResult result = delegate.result;
            assertEquals(new BigDecimal("12.50"), result.amount().value());
            assertEquals("EUR", result.amount().currency().getCurrencyCode());
            assertEquals("MasterCard", result.card().cardCircuit());
            assertEquals("541333******4111", result.card().pan());
            // This is the first transaction on this fresh terminal.
            assertEquals("000001", result.paymentSTAN());
            assertEquals("29001234", result.terminalId());
            // Only the form is fixed, six digits, since the terminal chooses the value.
            assertTrue(result.approvalCode().matches("\\d{6}"));

            // contains matches whole receipt lines, so the amount must stand on a line of its own.
            assertTrue(delegate.customer.contains("EUR 12.50"));

            // In arrival order: the card service request, then the POS's answer to the terminal's
            // device request.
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
            // 150.00 exceeds the 100.00 balance.
            Outcome delegate = sell(terminal, "150.00");

            assertNull(delegate.result);
            PaymentResult result = delegate.declined;
            assertEquals("Host", result.transactionDeclineInformation().module());
            assertEquals("51", result.transactionDeclineInformation().hostDeclineReason());
            // A receipt is printed for the decline as well.
            assertTrue(delegate.customer.contains("PAYMENT DECLINED"));
        }
    }

    @Test
    public void unreachableTerminalFailsToConnectAndFreesTheNextSale() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket at the end of the try
        // block leaves the number unbound, so a connection to it is refused.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        assertEquals(List.of(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL), sell(closedPort, "5.00").errorCodes());

        try (OpiNlTerminal terminal = new OpiNlTerminal("29001234", "VISA", "476173******0010", new BigDecimal("100.00"))) {
            // sell builds a new PaymentService, so this shows the failed sale left nothing behind
            // that blocks a later sale.
            assertNotNull(sell(terminal, "5.00").result);
        }
    }

    @Test
    public void reservationOnAnUnreachableTerminalFreesTheNextSale() throws Exception {
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        ExternalTerminal externalTerminal = ExternalTerminal.builder()
                .ipAddress("localhost").port(closedPort)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_NL)
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .workstationId("POS-1")
                .build();
        Outcome reservation = new Outcome();
        // Same SALE payment as sell, but through reservation instead of payment.
        new PaymentService().reservation(externalTerminal,
                Payment.builder().type(Payment.Type.SALE).amount(Money.EUR(new BigDecimal("5.00"))).build(), reservation);
        assertEquals(List.of(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL), reservation.await().errorCodes());

        try (OpiNlTerminal terminal = new OpiNlTerminal("29001234", "VISA", "476173******0010", new BigDecimal("100.00"))) {
            assertNotNull(sell(terminal, "5.00").result);
        }
    }

    @Test
    public void aTerminalConnectionOnTheDeviceChannelIsClosedOnceAnswered() throws Exception {
        // A free port for the POS side: it is passed as compatibilityPort, and the device thread
        // connects to it as the terminal would.
        int posPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            posPort = probe.getLocalPort();
        }
        try (ServerSocket terminal = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // An array, so the lambda can write its result back.
            int[] afterAnswer = {0};
            // Plays the terminal: accepts the POS's connection, reads its request, framed with a
            // 4-byte length, and sends no reply to it.
            Thread device = new Thread(() -> {
                try (Socket pos = terminal.accept()) {
                    DataInputStream in = new DataInputStream(pos.getInputStream());
                    in.readNBytes(in.readInt());
                    // Opens the device channel back to the POS and sends one printer output
                    // request framed the same way; ByteBuffer writes the length big-endian, which
                    // matches readInt.
                    try (Socket print = new Socket(InetAddress.getLoopbackAddress(), posPort)) {
                        byte[] xml = ("<DeviceRequest xmlns=\"http://www.nrf-arts.org/IXRetail/namespace\" RequestType=\"Output\""
                                + " RequestID=\"1\" WorkstationID=\"POS-1\"><Output OutDeviceTarget=\"Printer\">"
                                + "<TextLine>SALE</TextLine></Output></DeviceRequest>").getBytes(StandardCharsets.UTF_8);
                        print.getOutputStream().write(ByteBuffer.allocate(4 + xml.length).putInt(xml.length).put(xml).array());
                        DataInputStream answer = new DataInputStream(print.getInputStream());
                        answer.readNBytes(answer.readInt());
                        print.setSoTimeout(5_000);
                        // After the answer, read() returns -1 if the POS closed the connection and
                        // a byte value if it sent more; a 5 000 ms timeout throws into the catch.
                        afterAnswer[0] = answer.read();
                    }
                } catch (IOException e) {
                    // -2 marks any I/O failure, including that timeout, so it cannot pass for a
                    // close.
                    afterAnswer[0] = -2;
                }
            });
            device.start();
            ExternalTerminal externalTerminal = ExternalTerminal.builder()
                    .ipAddress("localhost").port(terminal.getLocalPort()).compatibilityPort(posPort)
                    .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_NL)
                    .socketMode(ExternalTerminal.SocketMode.DUAL_SOCKET)
                    .workstationId("POS-1")
                    .build();
            Payment payment = Payment.builder().type(Payment.Type.SALE).amount(Money.EUR(new BigDecimal("5.00"))).build();
            Outcome delegate = new Outcome();
            new PaymentService().payment(externalTerminal, payment, delegate);
            // The sale's own outcome is not checked here; only the closing of the device
            // connection is.
            delegate.await();
            // join waits up to 10 000 ms, and once the thread has ended its write to afterAnswer
            // is visible here.
            device.join(10_000);
            assertEquals("the POS closed the answered connection", -1, afterAnswer[0]);
        }
    }
}
