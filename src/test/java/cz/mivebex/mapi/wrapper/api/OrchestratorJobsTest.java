package cz.mivebex.mapi.wrapper.api;

import android.app.Instrumentation;
import android.content.Intent;

import cz.mivebex.orchestrator.api.ErrorStatus;
import cz.mivebex.orchestrator.api.OrchestratorAPI;
import cz.mivebex.orchestrator.api.response.ErrorRes;
import cz.mivebex.orchestrator.api.response.GetTerminalInfoRes;
import cz.mivebex.orchestrator.api.response.TrxRes;

import host.OrchestratorPeer;
import host.PaymentApp;
import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The orchestrator jobs, as another app on the phone reaches TransactionActivity and ApiService. */
@RunWith(RobolectricTestRunner.class)
public class OrchestratorJobsTest {
    private final Phone phone = new Phone();

    @Before
    public void boot() throws Exception {
        phone.launch();
        PaymentApp.status = 0;
    }

    private TrxRes request(String json) throws Exception {
        Instrumentation.ActivityResult result = OrchestratorPeer.runActivity(phone,
                new Intent("orchestrator.initial.request").putExtra("REQUEST", json), 30000);
        return OrchestratorAPI.parseResponse(result.getResultData());
    }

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

    @Test
    public void terminalInfoWhenThePaymentAppIsOperational() throws Exception {
        assertTrue(service("orchestrator.info.request", null) instanceof GetTerminalInfoRes);
    }

    @Test
    public void badRequestsAreAnsweredWithErrors() throws Exception {
        ErrorRes notJson = (ErrorRes) request("not json");
        assertEquals("N/A", notJson.getId());
        assertEquals(ErrorStatus.INVALID_REQUEST, notJson.getStatus());

        ErrorRes unsupported = (ErrorRes) request("{\"type\":\"FINANCIAL\",\"transactionType\":\"PREAUTHORISATION\","
                + "\"id\":\"pre-1\",\"baseAmount\":500,\"currency\":\"EUR\"}");
        assertEquals("pre-1", unsupported.getId());
        assertEquals(ErrorStatus.INVALID_REQUEST, unsupported.getStatus());

        PaymentApp.status = 2;
        ErrorRes busy = (ErrorRes) service("orchestrator.info.request", null);
        assertEquals(ErrorStatus.BUSY, busy.getStatus());
    }
}
