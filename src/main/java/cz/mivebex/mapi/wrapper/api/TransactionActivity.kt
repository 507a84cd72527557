/*
 * Receives an orchestrator intent, parses its REQUEST string extra into a typed request, and
 * routes it by type to a sale, refund or repeat-result handler. Each handler runs its
 * PaymentProcessor call on an IO coroutine, passing the shared LastRequestStore. It then switches
 * back to the main thread and returns the result through OrchestratorAPI.financialResponse. Parse
 * failures and unsupported request types are answered with an ErrorRes marked INVALID_REQUEST.
 * Intents with any other action get no response at all.
 */
package cz.mivebex.mapi.wrapper.api

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cz.mivebex.orchestrator.api.ErrorStatus
import cz.mivebex.orchestrator.api.OrchestratorAPI
import cz.mivebex.orchestrator.api.request.RefundReq
import cz.mivebex.orchestrator.api.request.RepeatResultReq
import cz.mivebex.orchestrator.api.request.SaleReq
import cz.mivebex.orchestrator.api.response.ErrorRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.payment.LastRequestStore
import app.payment.PaymentProcessor
import ui.Layouts

class TransactionActivity : AppCompatActivity() {

    /**
     * One store instance per activity, shared by all three handlers; sale and refund also receive
     * the activity itself.
     */
    private val store = LastRequestStore(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activityTransaction)

        Log.d("MAPI-WRAPPER", "Intent received: ${intent.action} by ${callingPackage}")
        if(intent.action == "orchestrator.initial.request") {
            val req = try {
                // A missing REQUEST extra makes the !! throw, so it reaches the same catch as a
                // parse failure.
                OrchestratorAPI.parseRequest(intent.getStringExtra("REQUEST")!!)
            } catch (e: Exception) {
                Log.e("MAPI-WRAPPER", "Request is invalid")
                // No request was parsed, so the error carries "N/A" where a request id would go.
                sendErrorResponse(ErrorRes("N/A", ErrorStatus.INVALID_REQUEST, "Invalid request."))
                return
            }

            when (req) {
                is SaleReq -> processSale(req)
                is RefundReq -> processRefund(req)
                is RepeatResultReq -> processRepeatResult(req)
                else -> {
                    // Unlike the parse failure above, this error keeps the parsed request's id.
                    Log.e("MAPI-WRAPPER", "Request is not supported. Return InvalidReqRes()")
                    OrchestratorAPI.financialResponse(
                        this, ErrorRes(req.id, ErrorStatus.INVALID_REQUEST, "Request is not supported.")
                    )
                }

            }
        }
    }

    private fun processSale(req: SaleReq) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = PaymentProcessor.sale(store, this@TransactionActivity, req)
            // The response is sent from the main thread only after the IO work has produced a
            // result.
            runOnUiThread{
                OrchestratorAPI.financialResponse(this@TransactionActivity, res)
            }
        }
    }

    private fun processRepeatResult(req: RepeatResultReq) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = PaymentProcessor.processRepeatResult(store, req)
            runOnUiThread{
                OrchestratorAPI.financialResponse(this@TransactionActivity, res)
            }
        }
    }

    private fun processRefund(req: RefundReq) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = PaymentProcessor.refund(store, this@TransactionActivity, req)
            runOnUiThread{
                OrchestratorAPI.financialResponse(this@TransactionActivity, res)
            }
        }
    }

    private fun sendErrorResponse(res: ErrorRes) {
        OrchestratorAPI.financialResponse(this@TransactionActivity, res)
    }

    /**
     * The empty body keeps the back key from finishing the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {}
}
