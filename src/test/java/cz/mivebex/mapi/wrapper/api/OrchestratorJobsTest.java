/*
 * Runs the orchestrator jobs end to end under Robolectric. A launched Phone receives JSON requests
 * in one of two ways: as an activity started for orchestrator.initial.request, or as a service
 * intent that is answered by an intent. Every answer is parsed back with
 * OrchestratorAPI.parseResponse. sale and repeat build the JSON bodies, request and service carry
 * them, and text flattens a receipt so it can be matched as a string. A repeat request names the
 * id of a sale made earlier in the same test, because a repeat naming any other id is answered
 * with an error.
 */
package cz.mivebex.mapi.wrapper.api;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import cz.mivebex.orchestrator.api.ErrorStatus;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.OrchestratorAPI;
import cz.mivebex.orchestrator.api.PrintLine;
import cz.mivebex.orchestrator.api.response.ErrorRes;
import cz.mivebex.orchestrator.api.response.GetTerminalInfoRes;
import cz.mivebex.orchestrator.api.response.RefundRes;
import cz.mivebex.orchestrator.api.response.SaleRes;
import cz.mivebex.orchestrator.api.response.TrxRes;

import host.OrchestratorPeer;
import host.PaymentApp;
import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The orchestrator jobs, as another app on the phone reaches TransactionActivity and ApiService. */
@RunWith(RobolectricTestRunner.class)
public class OrchestratorJobsTest {
    private final Phone phone = new Phone();

    /**
     * Runs before every test. The status is reset to 0 because PaymentApp.status is static, and
     * mistakesAreAnsweredWithErrors sets it to 2, which would otherwise leak into later tests.
     */
    @Before
    public void boot() throws Exception {
        phone.launch();
        PaymentApp.status = 0;
    }

    /**
     * The amount is given in cents. For example, 1250 must show up on the merchant receipt as
     * "AMOUNT EUR 12.50".
     */
    private static String sale(String id, long cents) {
        return "{\"type\":\"FINANCIAL\",\"transactionType\":\"SALE\",\"id\":\"" + id + "\",\"clerkId\":\"C1\","
                + "\"baseAmount\":" + cents + ",\"currency\":\"EUR\"}";
    }

    /**
     * The repeat carries its own id plus the id of the earlier request in requestId. The answer
     * reports the earlier id (sale-2), not the repeat's.
     */
    private static String repeat(String id, String requestId) {
        return "{\"type\":\"FINANCIAL\",\"transactionType\":\"REPEAT_RESULT\",\"id\":\"" + id + "\",\"requestId\":\"" + requestId + "\"}";
    }

    /**
     * Passes the JSON in the REQUEST extra and waits up to 30000 ms. RESULT_OK is expected even
     * for rejected requests, since the error answers in mistakesAreAnsweredWithErrors arrive
     * through this path too.
     */
    private TrxRes request(String json) throws Exception {
        Instrumentation.ActivityResult result = OrchestratorPeer.runActivity(phone,
                new Intent("orchestrator.initial.request").putExtra("REQUEST", json), 30000);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        return OrchestratorAPI.parseResponse(result.getResultData());
    }

    /**
     * A null json sends no REQUEST extra, and the info request is still answered. Every reply,
     * financial ones included, must come back with action orchestrator.info.response, addressed to
     * the package named in SOURCE.
     */
    private TrxRes service(String action, String json) throws Exception {
        Intent intent = new Intent(action).putExtra("SOURCE", "cz.mivebex.orchestrator");
        if (json != null) {
            intent.putExtra("REQUEST", json);
        }
        Intent back = OrchestratorPeer.runService(phone, intent, 30000);
        assertEquals("orchestrator.info.response", back.getAction());
        assertEquals("cz.mivebex.orchestrator", back.getPackage());
        return OrchestratorAPI.parseResponse(back);
    }

    /**
     * Joining with "\n" lets a check span lines, as with "CUSTOMER COPY\nSALE".
     */
    private static String text(cz.mivebex.orchestrator.api.Receipt receipt) {
        return receipt.getLines().stream().map(PrintLine::getText).collect(Collectors.joining("\n"));
    }

    @Test
    public void saleIsPaidOnTheTerminalAndAnsweredWithItsReceipts() throws Exception {
        // The cast fails with ClassCastException if the answer is an ErrorRes instead.
        SaleRes res = (SaleRes) request(sale("sale-1", 1250));
        assertEquals("sale-1", res.getId());
        assertEquals(FinancialResult.APPROVED, res.getResult());
        assertEquals(1250, res.getTotalAmount());
        assertTrue(text(res.getCustomerReceipt()), text(res.getCustomerReceipt()).contains("CUSTOMER COPY\nSALE"));
        assertTrue(text(res.getMerchantReceipt()), text(res.getMerchantReceipt()).contains("AMOUNT EUR 12.50"));
    }

    @Test
    public void refundIsPaidBackOnTheTerminal() throws Exception {
        RefundRes res = (RefundRes) request("{\"type\":\"FINANCIAL\",\"transactionType\":\"REFUND\",\"id\":\"refund-1\","
                + "\"clerkId\":\"C1\",\"baseAmount\":500,\"currency\":\"EUR\"}");
        assertEquals(FinancialResult.APPROVED, res.getResult());
        assertEquals(500, res.getTotalAmount());
        assertTrue(text(res.getMerchantReceipt()).contains("REFUND\n"));
    }

    @Test
    public void repeatResultReadsTheLastResultBackFromTheTerminal() throws Exception {
        SaleRes paid = (SaleRes) request(sale("sale-2", 420));
        SaleRes again = (SaleRes) request(repeat("repeat-1", "sale-2"));
        assertEquals("sale-2", again.getId());
        assertEquals(paid.getApprovalCode(), again.getApprovalCode());
        assertEquals(420, again.getTotalAmount());
        assertEquals(text(paid.getCustomerReceipt()), text(again.getCustomerReceipt()));
    }

    @Test
    public void terminalInfoWhenThePaymentAppIsOperational() throws Exception {
        assertTrue(service("orchestrator.info.request", null) instanceof GetTerminalInfoRes);
    }

    @Test
    public void terminalInfoIsAnsweredWithTheIdOfTheRequest() throws Exception {
        assertEquals("info-1", service("orchestrator.info.request", "{\"type\":\"GET_TERMINAL_INFO\",\"id\":\"info-1\"}").getId());
    }

    @Test
    public void repeatLastMessageIsBroadcastBack() throws Exception {
        SaleRes paid = (SaleRes) request(sale("sale-3", 999));
        SaleRes again = (SaleRes) service("orchestrator.financial.request", repeat("repeat-2", "sale-3"));
        assertEquals("sale-3", again.getId());
        assertEquals(paid.getSequenceNumber(), again.getSequenceNumber());
    }

    @Test
    public void mistakesAreAnsweredWithErrors() throws Exception {
        // No id can be read from text that is not JSON, so the error carries "N/A".
        ErrorRes notJson = (ErrorRes) request("not json");
        assertEquals("N/A", notJson.getId());
        assertEquals(ErrorStatus.INVALID_REQUEST, notJson.getStatus());

        // PREAUTHORISATION is refused, yet the id of the request is still echoed back.
        ErrorRes unsupported = (ErrorRes) request("{\"type\":\"FINANCIAL\",\"transactionType\":\"PREAUTHORISATION\","
                + "\"id\":\"pre-1\",\"baseAmount\":500,\"currency\":\"EUR\"}");
        assertEquals("pre-1", unsupported.getId());
        assertEquals(ErrorStatus.INVALID_REQUEST, unsupported.getStatus());

        // The requestId does not match the last transaction, so the repeat is refused.
        ErrorRes otherId = (ErrorRes) request(repeat("repeat-3", "not-the-last"));
        assertEquals("repeat-3", otherId.getId());
        assertEquals(ErrorStatus.INVALID_REQUEST, otherId.getStatus());

        ErrorRes badRepeat = (ErrorRes) service("orchestrator.financial.request", "not json");
        assertEquals(ErrorStatus.INVALID_REQUEST, badRepeat.getStatus());

        // A status of 2 makes the info request come back as BUSY.
        PaymentApp.status = 2;
        ErrorRes busy = (ErrorRes) service("orchestrator.info.request", null);
        assertEquals(ErrorStatus.BUSY, busy.getStatus());
    }
}
