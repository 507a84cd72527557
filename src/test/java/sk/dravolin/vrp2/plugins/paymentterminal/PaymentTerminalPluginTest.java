/*
 * Calls the PaymentTerminal plugin's checkout as the web UI does, through host.Phone, and checks
 * the text each call ends with: resolve with a transaction id, or reject with a message. Each test
 * launches a fresh activity.
 */
package sk.dravolin.vrp2.plugins.paymentterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.BridgeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.payment.LastRequestStore;
import host.Phone;

/** PaymentTerminal.checkout as the web UI calls it through the bridge, with the payment apps (SumUp, GP tom, ČSOB) on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTerminalPluginTest {

    private final Phone phone = new Phone();
    private BridgeActivity main;

    @Before
    public void launch() throws Exception {
        main = phone.launch();
    }

    private String checkout(String total, String type, String choices) throws Exception {
        // choices is spliced in after the options object as extra top-level keys, so it must be
        // empty or start with a comma, as in the ,"installed":false used below.
        return phone.play(main, new JSONObject("{\"plugin\":\"PaymentTerminal\",\"method\":\"checkout\","
                + "\"options\":{\"total\":\"" + total + "\",\"terminalType\":\"" + type + "\"}" + choices + "}"));
    }

    @Test
    public void sumUpCheckoutResolvesTheTransactionCodeFromTheSumUpApp() throws Exception {
        String outcome = checkout("12.50", "SUMUP", "");
        // Four digits are left free, while 00001250EUR is fixed for the 12.50 total.
        assertTrue(outcome, outcome.matches("resolve \\{\"transactionId\":\"TX\\d{4}00001250EUR\"\\}"));
    }

    @Test
    public void gpTomCheckoutResolvesTheRegisteredTransactionId() throws Exception {
        String outcome = checkout("104.00", "GPTOM", "");
        assertTrue(outcome, outcome.matches("resolve \\{\"transactionId\":\"TOM\\d{6}\"\\}"));
    }

    @Test
    public void csobCheckoutResolvesTheIdOfTheSaleTheTerminalApproved() throws Exception {
        // CsobPaymentActivity sends the sale to this app's TransactionActivity, which pays on the payment app's OPI-DE terminal
        String outcome = checkout("12.50", "CSOB", "");
        // The id is read from the app's LastRequestStore after the call, so checkout must resolve
        // with the id stored last.
        assertEquals("resolve {\"transactionId\":\"" + new LastRequestStore(phone.app).getLastRequestId() + "\"}", outcome);
    }

    @Test
    public void mistakesAndRefusedPaymentsReject() throws Exception {
        assertEquals("reject Nesprávna suma platby.", checkout("", "SUMUP", ""));
        // Terminal types match case-sensitively, so lower-case sumup is unknown.
        assertEquals("reject Neznámy typ platobného terminálu. Prekontrolujte nastavenia aplikácie.", checkout("12.50", "sumup", ""));
        assertEquals("reject Pre použitie platobného terminálu je potrebné nainštalovať SumUp aplikáciu.",
                checkout("12.50", "SUMUP", ",\"installed\":false"));
        assertEquals("reject Pre použitie platobného terminálu je potrebné nainštalovať GP tom aplikáciu.",
                checkout("12.50", "GPTOM", ",\"installed\":false"));
        // The sumup and gptom keys set how the payment app ends the payment, cancelled or failed.
        assertEquals("reject Platba prerušená.", checkout("12.50", "SUMUP", ",\"sumup\":\"cancel\""));
        assertEquals("reject Transakcia nebola úspešná.", checkout("12.50", "SUMUP", ",\"sumup\":\"failed\""));
        assertEquals("reject Transakcia nebola úspešná.", checkout("12.50", "GPTOM", ",\"gptom\":\"failed\""));
        // 66.66 is the total whose sale the terminal declines here, and its response code is
        // appended to the message.
        assertEquals("reject Transakcia nebola úspešná. Kód odpovede: Odmietnuté (DECLINED)", checkout("66.66", "CSOB", ""));
        assertEquals("reject Pre použitie platobného terminálu je potrebné nainštalovať ČSOB SmartPOS - kľúč aplikáciu.",
                checkout("12.50", "CSOB", ",\"installed\":false"));
    }
}
