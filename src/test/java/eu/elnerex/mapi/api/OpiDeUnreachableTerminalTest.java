package eu.elnerex.mapi.api;

import static org.junit.Assert.assertEquals;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Currency;
import java.util.List;

/**
 * The SDK's payment on an ATTENDED_OPI_DE terminal that does not listen. The OPI-DE terminal's
 * answers (sale, refund, decline, repeat, last ticket) run through the app's jobs:
 * OrchestratorJobsTest and PaymentTerminalPluginTest.
 */
@RunWith(RobolectricTestRunner.class)
public class OpiDeUnreachableTerminalTest {

    @Test
    public void terminalNotListeningIsReported() throws Exception {
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        ExternalTerminal terminal = ExternalTerminal.builder()
                .ipAddress("localhost")
                .port(closed)
                .compatibilityPort(20007)
                .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
                .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_DE)
                .build();
        Payment payment = Payment.builder().type(Payment.Type.SALE)
                .amount(new Money(new BigDecimal("1.00"), Currency.getInstance("EUR"))).build();
        Outcome sale = new Outcome();
        new PaymentService().payment(terminal, payment, sale);
        assertEquals(List.of(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL), sale.await().errorCodes());
    }
}
