/*
 * Drives OPI-CH sales and a ticket reprint end to end over loopback, checking what comes back
 * through an Outcome and the XML the device received. The terminal and payment builders are shared
 * by every test, and each call gets its own Outcome because its latch counts down only once.
 */
package eu.elnerex.mapi.opi.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.elnerex.mapi.api.Outcome;
import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import host.OpiNlTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.Currency;
import java.util.List;

/** OPI-CH sales against the stand-in terminal, which speaks the single-socket OPI-NL framing the CH flows use. */
@RunWith(RobolectricTestRunner.class)
public class OpiChSaleTest {

    private static ExternalTerminal terminal(OpiNlTerminal device) {
        // Shift number 3 and workstation POS1 go into the request, and the first test finds
        // ShiftNumber 3 in the XML.
        return ExternalTerminal.builder().ipAddress(InetAddress.getLoopbackAddress().getHostAddress()).port(device.port())
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET).shiftNumber(3)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_CH).workstationId("POS1").build();
    }

    private static Payment sale(String amount, String requestId, String merchantReference) {
        // The BigDecimal keeps the scale of the string, so assertions must use the same form:
        // 12.50 does not equal 12.5 under BigDecimal.equals.
        return Payment.builder().type(Payment.Type.SALE).requestId(requestId).merchantReference(merchantReference)
                .amount(new Money(new BigDecimal(amount), Currency.getInstance("CHF"))).build();
    }

    @Test
    public void saleGoesToTheTerminalAndComesBackThroughTheDelegate() throws Exception {
        try (OpiNlTerminal device = new OpiNlTerminal("CH100200", "VISA", "************1234", new BigDecimal("100.00"))) {
            Outcome delegate = new Outcome();
            // the SDK's entry point sends an OPI-CH terminal to this package's payment service
            new eu.elnerex.mapi.api.PaymentService().payment(terminal(device), sale("12.50", "4711", "order 77"), delegate);
            delegate.await();

            assertEquals(List.of(), delegate.errors);
            assertEquals("4711", delegate.result.requestId());
            assertEquals(new BigDecimal("12.50"), delegate.result.amount().value());
            assertEquals("CHF", delegate.result.amount().currency().getCurrencyCode());
            // This is the first transaction on a fresh device, so the STAN is 000001.
            assertEquals("000001", delegate.result.paymentSTAN());
            assertEquals(List.of("PAYMENT APPROVED", "VISA ************1234", "CHF 12.50", "TERMINAL CH100200 STAN 000001"),
                    delegate.customer);
            // The first message received is the card payment request, and the request id, merchant
            // reference and shift number must all have reached it.
            String request = device.received().get(0);
            assertTrue(request, request.contains("RequestType=\"CardPayment\"") && request.contains("RequestID=\"4711\"")
                    && request.contains("<MerchantReference>order 77</MerchantReference>")
                    && request.contains("<ShiftNumber>3</ShiftNumber>"));
        }
    }

    @Test
    public void refusedInputAndDeclinedCardsComeBackAsErrorsAndReleaseTheFlow() throws Exception {
        // Unqualified, PaymentService is this package's own class, driven directly rather than
        // through the SDK entry point, and this one instance serves every call below.
        PaymentService service = new PaymentService();
        try (OpiNlTerminal device = new OpiNlTerminal("CH100200", "VISA", "************1234", new BigDecimal("10.00"))) {
            // Each row holds a request id, a merchant reference and the expected error: ten digits
            // or a letter break the id, and an empty or 101-character reference breaks the
            // reference.
            String[][] cases = {
                    {"1000000000", "ref", "PAYMENT_ID_INVALID"},
                    {"12a", "ref", "PAYMENT_ID_INVALID"},
                    {"42", "", "MERCHANT_REFERENCE_INVALID"},
                    {"42", "x".repeat(101), "MERCHANT_REFERENCE_INVALID"},
            };
            for (String[] c : cases) {
                Outcome delegate = new Outcome();
                service.payment(terminal(device), sale("5.00", c[0], c[1]), delegate);
                // The failure message shows the reference length instead of the reference, which
                // could be 101 characters long.
                assertEquals(c[0] + "/" + c[1].length(), List.of(MAPIError.valueOf(c[2])), delegate.await().errorCodes());
            }
            Outcome zero = new Outcome();
            // A null merchant reference is allowed, so the zero amount alone is what gets refused.
            service.payment(terminal(device), sale("0.00", "43", null), zero);
            assertEquals(List.of(MAPIError.AMOUNT_REQUIRED), zero.await().errorCodes());
            // All five refusals happened before anything was sent.
            assertTrue(device.received().isEmpty());

            // above the card's balance: the terminal declines, with its reasons
            Outcome declined = new Outcome();
            // 12.00 exceeds the 10.00 balance.
            service.payment(terminal(device), sale("12.00", "44", null), declined);
            assertEquals(List.of(MAPIError.PAYMENT_ERROR), declined.await().errorCodes());
            assertNull(declined.result);
            assertEquals("44", declined.declined.requestId());
            // The decline reaches onPaymentError, and the PAYMENT_ERROR delivered through onError
            // is what released await.
            assertEquals("51", declined.declined.getTransactionDeclineInformation().hostDeclineReason());

            // nothing was left running: the next valid sale is approved
            Outcome delegate = new Outcome();
            // Nine digits and 100 characters are each one step below a value refused above.
            service.payment(terminal(device), sale("5.00", "999999999", "x".repeat(100)), delegate);
            assertEquals("999999999", delegate.await().result.requestId());
        }
    }

    @Test
    public void lastTicketGoesThroughTheTerminalServiceToTheTerminalsReprint() throws Exception {
        try (OpiNlTerminal device = new OpiNlTerminal("CH100200", "VISA", "************1234", new BigDecimal("10.00"))) {
            Outcome answers = new Outcome();
            new eu.elnerex.mapi.api.TerminalService().retrieveLastTicket(terminal(device), answers);
            answers.await();
            // this stand-in keeps no ticket to reprint: it refuses, and the refusal comes back
            assertTrue(device.received().get(0), device.received().get(0).contains("RequestType=\"TicketReprint\""));
            // The refusal lands in onPaymentAdministrationError, which does not release await,
            // while the error through onError does.
            assertEquals("Failure", answers.refused.state().toString());
            assertEquals(List.of(MAPIError.PAYMENT_ADMINISTRATION_ERROR), answers.errorCodes());
        }
    }
}
