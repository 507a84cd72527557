package sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor.csob;

import static org.junit.Assert.assertEquals;

import com.getcapacitor.BridgeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.payment.LastRequestStore;
import host.Phone;

/**
 * checkout CSOB as the web UI calls it: CsobPaymentActivity sends the sale to this app's
 * TransactionActivity, which pays on the payment app's OPI-DE terminal; the answer comes back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class CsobCheckoutTest {

    private final Phone phone = new Phone();
    private BridgeActivity main;

    @Before
    public void launch() throws Exception {
        main = phone.launch();
    }

    private String checkout(String total, String choices) throws Exception {
        return phone.play(main, new JSONObject("{\"plugin\":\"PaymentTerminal\",\"method\":\"checkout\","
                + "\"options\":{\"total\":\"" + total + "\",\"terminalType\":\"CSOB\"}" + choices + "}"));
    }

    @Test
    public void checkoutResolvesTheIdOfTheSaleTheTerminalApproved() throws Exception {
        String outcome = checkout("12.50", "");
        String saleId = new LastRequestStore(phone.app).getLastRequestId();
        assertEquals("resolve {\"transactionId\":\"" + saleId + "\"}", outcome);
    }

    @Test
    public void aDeclinedSaleOrNoPaymentAppRejects() throws Exception {
        assertEquals("reject Transakcia nebola úspešná. Kód odpovede: Odmietnuté (DECLINED)", checkout("66.66", ""));
        assertEquals("reject Pre použitie platobného terminálu je potrebné nainštalovať ČSOB SmartPOS - kľúč aplikáciu.",
                checkout("12.50", ",\"installed\":false"));
    }
}
