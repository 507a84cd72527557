/*
 * Drives payment and administration calls through the SDK services against an OpiDeTerminal, which
 * is started on a free port before each test and closed after it. Each test then checks what
 * reached the Outcome callback: the errors, the result, and the merchant and customer receipt
 * lines. pay and administer start a call and return the Outcome after its await, and terminalAt
 * builds the single-socket ATTENDED_OPI_DE terminal for a given port. Some tests point the
 * terminal at hand-made sockets instead: a closed port, a relay that splits messages, or a
 * scripted peer. Those peers frame each message as write does, with a four-byte length followed by
 * UTF-8 XML.
 */
package eu.elnerex.mapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationService;

import host.OpiDeTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Currency;
import java.util.List;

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
        // Port 0 lets the system pick a free port. start returns the port actually bound, and the
        // terminal is built on that port.
        device = new OpiDeTerminal(0);
        terminal = terminalAt(device.start());
    }

    @After
    public void stopTerminal() throws Exception {
        // Closed after every test so the next one starts with a fresh terminal.
        device.close();
    }

    @Test
    public void saleIsApprovedWithBothReceipts() throws Exception {
        Outcome sale = pay(Payment.Type.SALE, "12.50");
        // Checked first so that a failed sale shows its error list rather than failing later on
        // the result.
        assertEquals(List.of(), sale.errors);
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
        // The terminal declines this amount. The decline arrives as a single PAYMENT_ERROR whose
        // result is in the FAILURE state, and the customer receipt still comes back and says
        // DECLINED.
        Outcome declined = pay(Payment.Type.SALE, "66.66");
        assertEquals(List.of(MAPIError.PAYMENT_ERROR), declined.errorCodes());
        assertEquals(ResultState.FAILURE, declined.errors.get(0).result().getState());
        assertTrue(declined.customer.contains("DECLINED"));
    }

    @Test
    public void repeatLastMessageAndLastTicketReturnTheLastPayment() throws Exception {
        // Needed first, because both repeatLastMessage and retrieveLastTicket are expected to
        // return this sale.
        Outcome sale = pay(Payment.Type.SALE, "7.30");

        Outcome repeat = administer(true);
        PaymentResult repeated = (PaymentResult) repeat.administration.result();
        assertEquals(sale.result.getRequestId(), repeated.getRequestId());
        assertEquals(ResultState.SUCCESS, repeated.getState());
        assertEquals(new BigDecimal("7.30"), repeated.amount().value());

        // retrieveLastTicket should hand back exactly the receipt lines of the sale above.
        Outcome ticket = administer(false);
        assertNotNull(ticket.administration);
        assertEquals(sale.customer, ticket.customer);
        assertEquals(sale.merchant, ticket.merchant);
    }

    @Test
    public void periodClosingHandsOnTheMerchantAndTheCustomerCopy() throws Exception {
        // This sale makes the closing report show "PAYMENTS 1" and "TOTAL 12.50".
        pay(Payment.Type.SALE, "12.50");
        Outcome closing = new Outcome();
        new TerminalService().periodClosing(terminal, closing);
        closing.await();
        assertNotNull(closing.administration);
        assertEquals("MERCHANT COPY", closing.merchant.get(0));
        assertEquals(List.of("CUSTOMER COPY", "PERIOD CLOSING", "TERMINAL 52000001", "PAYMENTS 1", "TOTAL 12.50"),
                closing.customer);
    }

    @Test
    public void oamApplicationsRefusedByTheTerminalAreAnAdministrationError() throws Exception {
        Outcome oam = new Outcome();
        // Reached through the PaymentAdministrationService singleton. The terminal's refusal is
        // expected as a single error, with the refused result in the FAILURE state.
        PaymentAdministrationService.instance().oamServerApplications(terminal, oam);
        assertEquals(List.of(MAPIError.PAYMENT_ADMINISTRATION_ERROR), oam.await().errorCodes());
        assertEquals(ResultState.FAILURE, oam.refused.getState());
    }

    @Test
    public void terminalNotListeningIsReported() throws Exception {
        // Binds a free port and closes it straight away, so the port is known and has nothing
        // listening. Paying to it must then report FAILED_TO_CONNECT_TO_TERMINAL.
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        terminal = terminalAt(closed);
        Outcome sale = pay(Payment.Type.SALE, "1.00");
        assertEquals(List.of(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL), sale.errorCodes());
    }

    /**
     * Only the main port varies between tests; the compatibility port is fixed at 20007.
     */
    private static ExternalTerminal terminalAt(int port) {
        return ExternalTerminal.builder()
                .ipAddress("localhost")
                .port(port)
                .compatibilityPort(20007)
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_DE)
                .build();
    }

    /**
     * The amount string goes straight into BigDecimal, so its scale is kept. This matters because
     * BigDecimal.equals compares scale: "12.50" only equals new BigDecimal("12.50").
     */
    private Outcome pay(Payment.Type type, String amount) throws Exception {
        Outcome outcome = new Outcome();
        Payment payment = Payment.builder().type(type)
                .amount(new Money(new BigDecimal(amount), Currency.getInstance("EUR"))).build();
        new PaymentService().payment(terminal, payment, outcome);
        return outcome.await();
    }

    /**
     * true asks repeatLastMessage for the last result, and false asks retrieveLastTicket for the
     * last receipts.
     */
    private Outcome administer(boolean repeat) throws Exception {
        Outcome outcome = new Outcome();
        if (repeat) {
            new TerminalService().repeatLastMessage(terminal, outcome);
        } else {
            new TerminalService().retrieveLastTicket(terminal, outcome);
        }
        return outcome.await();
    }

    @Test
    public void saleIsApprovedWhenEachLengthHeaderArrivesInTwoParts() throws Exception {
        // between the POS and the terminal, a link that hands on each terminal message in two
        // TCP segments, the first holding only two bytes of its four-byte length
        try (ServerSocket link = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Read before terminal is replaced below, so that the relay connects to the real
            // device.
            int devicePort = terminal.port();
            Thread relay = new Thread(() -> {
                // The relay accepts one POS connection and opens one connection to the device.
                try (Socket pos = link.accept(); Socket dev = new Socket(InetAddress.getLoopbackAddress(), devicePort)) {
                    // Disables Nagle's algorithm so the two-byte write goes out as its own segment
                    // instead of being merged with the rest.
                    pos.setTcpNoDelay(true);
                    // Bytes from the POS to the device are copied unchanged; only the device's
                    // answers are split.
                    Thread up = new Thread(() -> {
                        try {
                            pos.getInputStream().transferTo(dev.getOutputStream());
                        } catch (Exception closed) {
                        }
                    });
                    up.setDaemon(true);
                    up.start();
                    InputStream in = dev.getInputStream();
                    OutputStream out = pos.getOutputStream();
                    byte[] buffer = new byte[65536];
                    // Each chunk read from the device is forwarded in two writes 200 ms apart. For
                    // example, a 300-byte read goes out as 2 bytes and then 298, so the POS first
                    // sees only half of the length header. The loop ends when read returns -1 at
                    // end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        int first = Math.min(2, n);
                        out.write(buffer, 0, first);
                        out.flush();
                        Thread.sleep(200);
                        out.write(buffer, first, n - first);
                        out.flush();
                    }
                } catch (Exception closed) {
                }
            });
            relay.setDaemon(true);
            relay.start();
            // From here on the POS talks to the relay rather than to the device directly.
            terminal = terminalAt(link.getLocalPort());
            Outcome sale = pay(Payment.Type.SALE, "12.50");
            assertEquals(List.of(), sale.errors);
            assertEquals(ResultState.SUCCESS, sale.result.getState());
            assertTrue(sale.customer.contains("AMOUNT EUR 12.50"));
        }
    }

    @Test
    public void lastTicketAnsweredWithAnotherMessageIsReportedOnceAndClosed() throws Exception {
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket pos = other.accept()) {
                    DataInputStream in = new DataInputStream(pos.getInputStream());
                    // Reads the four-byte length, then consumes the whole ticket request before
                    // answering.
                    in.readFully(new byte[in.readInt()]);
                    // The assertion below expects the POS to take this answer as an unknown
                    // message.
                    write(pos, "<ServiceResponse RequestType=\"TicketReprint\" OverallResult=\"Failure\"/>");
                    // Waits until the POS closes the connection; the thread can only end once that
                    // read returns.
                    in.read();
                } catch (IOException e) {
                    // the POS closed the connection
                }
            });
            answer.start();
            terminal = terminalAt(other.getLocalPort());
            Outcome ticket = administer(false);
            assertEquals(List.of(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL), ticket.errorCodes());
            // Waits up to five seconds. If the thread is still alive after that, the POS has kept
            // the connection open.
            answer.join(5_000);
            assertFalse("the connection is closed", answer.isAlive());
        }
    }

    @Test
    public void cashierKeyboardInputIsAnsweredAsAnInputResponse() throws Exception {
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A one-element array lets the lambda hand back the POS's reply.
            String[] answer = new String[1];
            Thread device = new Thread(() -> {
                try (Socket pos = other.accept()) {
                    DataInputStream in = new DataInputStream(pos.getInputStream());
                    // The sale request is kept so that its RequestID can be echoed in the final
                    // answer.
                    String sale = new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8);
                    // Asks the POS for a GetChar input from the cashier keyboard while showing
                    // "Tip?" on the cashier display.
                    write(pos, "<DeviceRequest xmlns=\"http://www.nrf-arts.org/IXRetail/namespace\" RequestType=\"Input\""
                            + " RequestID=\"1\"><Output OutDeviceTarget=\"CashierDisplay\"><TextLine>Tip?</TextLine></Output>"
                            + "<Input InDeviceTarget=\"CashierKeyboard\"><Command>GetChar</Command></Input></DeviceRequest>");
                    answer[0] = new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8);
                    // The (?s) regex pulls the sale's RequestID out of the request; for example,
                    // RequestID="7" gives 7. The Failure result then ends the payment.
                    write(pos, "<CardServiceResponse xmlns=\"http://www.nrf-arts.org/IXRetail/namespace\" RequestType=\"CardPayment\""
                            + " RequestID=\"" + sale.replaceAll("(?s).*RequestID=\"([^\"]*)\".*", "$1") + "\" OverallResult=\"Failure\"/>");
                    in.read();
                } catch (IOException e) {
                    // the POS closed the connection
                }
            });
            device.start();
            terminal = terminalAt(other.getLocalPort());
            // The payment's outcome is not checked; only the POS's reply to the input request
            // matters here.
            pay(Payment.Type.SALE, "5.00");
            device.join(5_000);
            assertTrue(answer[0], answer[0].contains("RequestType=\"Input\""));
        }
    }

    private static void write(Socket socket, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        // ByteBuffer writes the int big-endian. For example, a 70-byte XML is preceded by 00 00 00
        // 46, and the whole frame is sent in one write.
        socket.getOutputStream().write(ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array());
    }
}
