/*
 * Runs card payments on an external terminal and turns the terminal SDK's callbacks into TrxRes
 * values for suspending callers. sale and refund save the request in the LastRequestStore, then
 * startTransaction waits for the terminal to be enabled, schedules the payment screen, and
 * suspends until a success or error callback resumes it with the receipts gathered so far. Each
 * finished payment disables the terminal for five seconds, so transactions go one after another.
 * processRepeatResult answers only for the stored last request: it asks the terminal to repeat its
 * last message, maps unavailable, failed or busy outcomes to an unknown result, and otherwise
 * fetches the last ticket to attach receipts. Shared state lives in TerminalStateHolder (enabled
 * flag and listener job) and in the store passed in by the caller.
 */
package app.payment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import cz.mivebex.mapi.wrapper.api.TransactionActivity
import cz.mivebex.orchestrator.api.ErrorStatus
import cz.mivebex.orchestrator.api.PrintLine
import cz.mivebex.orchestrator.api.Receipt
import cz.mivebex.orchestrator.api.TransactionType
import cz.mivebex.orchestrator.api.request.RefundReq
import cz.mivebex.orchestrator.api.request.RepeatResultReq
import cz.mivebex.orchestrator.api.request.SaleReq
import cz.mivebex.orchestrator.api.response.ErrorRes
import cz.mivebex.orchestrator.api.response.TrxRes
import eu.elnerex.mapi.api.PaymentService
import eu.elnerex.mapi.api.TerminalService
import eu.elnerex.mapi.core.MAPIError
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate
import eu.elnerex.mapi.core.api.response.result.Error
import eu.elnerex.mapi.core.payment.Payment
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult
import eu.elnerex.mapi.core.payment.PaymentReceipt
import eu.elnerex.mapi.core.payment.PaymentResult
import eu.elnerex.mapi.core.requests.ResultState
import eu.elnerex.mapi.core.terminal.ExternalTerminal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Being an object, one payment service and one terminal connection serve every call in the
 * process.
 */
object PaymentProcessor {
    private const val TAG = "MAPI-WRAPPER"

    private val paymentService = PaymentService()
    /**
     * Built on first use, so the language code is read once at that moment, and later language
     * changes do not reach this instance.
     */
    private val terminal: ExternalTerminal by lazy {
        ExternalTerminal.builder()
            .ipAddress("localhost")
            .port(20002)
            .compatibilityPort(20007)
            .socketMode(ExternalTerminal.SocketMode.SINGLE_SOCKET)
            .terminalType(ExternalTerminal.TerminalType.ATTENDED_OPI_DE)
            .languageCode(TerminalStateHolder.getLanguage())
            .build()
    }

    /**
     * Callers get exactly one TrxRes per payment, built either from the final PaymentResult or
     * from the Error, plus whichever receipts arrived before it.
     */
    private suspend fun startTransaction(activity: TransactionActivity, store: LastRequestStore, payment: Payment): TrxRes {
        // The flag is cleared for five seconds after each finished payment by
        // startDelayForNextTransaction, so a call arriving in that window polls every 500 ms until
        // it is set again.
        while (TerminalStateHolder.isEnabled() == false) {
            Log.d(TAG, "Wait for Terminal to be ready")
            delay(500)
        }

        Log.i(TAG, "MAPI Payment: $payment")

        val coroutineContext = Dispatchers.IO
        // The job is kept as the listener so both final callbacks can cancel it; a payment that
        // ends within the 500 ms delay never opens the payment screen.
        TerminalStateHolder.setListener(CoroutineScope(coroutineContext).launch {
            delay(500)
            activity.runOnUiThread {
                showPaymentActivity(activity)
            }
        })

        // The print callbacks fill these before the final callback reads them; if no receipt
        // callback came, null is passed on.
        var customerReceipt: Receipt? = null
        var merchantReceipt: Receipt? = null
        // Whichever of onPaymentSuccess or onError runs first resumes the caller with the built
        // result.
        return suspendCoroutine {
            paymentService.payment(terminal, payment, object : PaymentDelegate {
                override fun onPaymentSuccess(paymentResult: PaymentResult) {
                    Log.i(TAG, "onPaymentSuccess: ${Gson().toJson(paymentResult)}")

                    // Cancels the pending screen launch, then starts the five-second lockout
                    // before the result is handed back.
                    TerminalStateHolder.getListener()?.cancel()
                    startDelayForNextTransaction()
                    val res = paymentResultToTrxResult(paymentResult, store, customerReceipt, merchantReceipt)
                    Log.i(TAG, "Created res: ${Gson().toJson(res)}")
                    it.resume(res)
                }

                override fun printCustomerReceiptAndSignature(receipt: PaymentReceipt?) {
                    Log.i(TAG, "Cust. Receipt: $receipt")
                    // A null receipt still becomes a Receipt, with an empty line list rather than
                    // null.
                    customerReceipt = Receipt(lines = receipt?.plainTextLines()?.map { PrintLine(text = it) } ?: emptyList())
                }

                override fun printMerchantReceiptAndSignature(receipt: PaymentReceipt?) {
                    Log.i(TAG, "Merch. Receipt: $receipt")
                    merchantReceipt = Receipt(lines = receipt?.plainTextLines()?.map { PrintLine(text = it) } ?: emptyList())
                }

                override fun onError(error: Error) {
                    Log.i(TAG, "onError: ${Gson().toJson(error)}")

                    TerminalStateHolder.getListener()?.cancel()
                    startDelayForNextTransaction()
                    // Same cleanup as on success, so a failed payment also blocks the next one for
                    // five seconds.
                    val res = error.errorToTrxResult(store, customerReceipt, merchantReceipt)
                    Log.i(TAG, "Created res: ${Gson().toJson(res)}")
                    it.resume(res)
                }
            })
        }
    }

    /**
     * Uses an implicit intent with only an action and NEW_TASK; if nothing handles it, the error
     * is logged and the payment carries on without the screen.
     */
    private fun showPaymentActivity(activity: TransactionActivity) {
        val startPaymentActionIntent = Intent()
        startPaymentActionIntent.action = "eu.ccv.payment.action.SHOW_PAYMENT"
        startPaymentActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            Log.d(TAG, "Start SHOW_PAYMENT activity by intent.")
            activity.startActivity(startPaymentActionIntent)
        } catch (ex: ActivityNotFoundException) {
            // Intent could not be resolved
            Log.e(TAG, "Error during startActivity: $ex")
        }
    }

    /**
     * The re-enable runs on GlobalScope, so it still happens after five seconds even if the
     * caller's coroutine has been cancelled.
     */
    private fun startDelayForNextTransaction() {
        TerminalStateHolder.setEnabled(false)
        Log.d(TAG, "Start delay before next transaction.")
        GlobalScope.launch {
            delay(5_000)
            Log.d(TAG, "Ready for next transaction.")
            TerminalStateHolder.setEnabled(true)
        }
    }

    /**
     * Saving before the payment starts lets a later repeat-result request match this id even if
     * the payment never reports back.
     */
    suspend fun sale(store: LastRequestStore, activity: TransactionActivity, req: SaleReq): TrxRes {
        store.saveLastRequest(req.id, TransactionType.SALE, req.totalAmount, req.currency)
        return startTransaction(activity, store, RequestMappingsKt.toSalePayment(req))
    }

    /**
     * Unlike sale, the stored amount here is the request's baseAmount.
     */
    suspend fun refund(store: LastRequestStore, activity: TransactionActivity, req: RefundReq): TrxRes {
        store.saveLastRequest(req.id, TransactionType.REFUND, req.baseAmount, req.currency)
        return startTransaction(activity, store, RequestMappingsKt.toRefundPayment(req))
    }

    /**
     * The checks run in order and the first match wins: wrong id, device unavailable, repeat
     * failed, busy answer code, non-payment result; only then are receipts fetched and a result
     * built.
     */
    suspend fun processRepeatResult(store: LastRequestStore, req: RepeatResultReq): TrxRes {
        // For example, with a stored last id of A and a request naming B, the caller gets
        // INVALID_REQUEST under the repeat request's own id, and the terminal is not contacted.
        if (req.requestId != store.lastRequestId) {
            Log.e(TAG, "Request to repeat is not same as last request. Request: ${req.requestId}, Last request: ${store.lastRequestId}")
            return ErrorRes(
                req.id,
                ErrorStatus.INVALID_REQUEST,
                "You can only repeat result for Last request. ID of last request is: ${store.lastRequestId}"
            )
        }

        // Never throws: a timeout or other exception yields an outcome with result and error both
        // null.
        val retry: PaymentAdminOutcome = repeatLastMessage()

        if (retry.error?.result()?.state == ResultState.DEVICE_UNAVAILABLE) {
            Log.i(TAG, "Device Unavailable, return Unknown result!")
            return createUnknownResult(store, store.lastRequestType!!)
        }

        if (retry.error?.mapiError() == MAPIError.REPEAT_LAST_PAYMENT_FAILED) {
            Log.i(TAG, "Repeat last payment failed, return Unknown result!")
            return createUnknownResult(store, store.lastRequestType!!)
        }

        // An answer code that converts to the TEMPORARY_BUSY_508 value is treated like an
        // unavailable device.
        if (retry.result?.result() is PaymentResult) {
            val answerCode = (retry.result.result() as PaymentResult).answerCode
            if (answerCode != null && answerCode.toInt() == ResultCode.TEMPORARY_BUSY_508.code) {
                Log.i(TAG, "Temporary busy, return Unknown result!")
                return createUnknownResult(store, store.lastRequestType!!)
            }
        }

        // Any administration result that is not a PaymentResult becomes GENERAL_ERROR, with the
        // result's text as the message and the stored last id.
        if (retry.result?.result() != null && retry.result.result() !is PaymentResult) {
            Log.i(TAG, "Administration Result is not payment result: ${retry.result?.result()}")
            return ErrorRes(store.lastRequestId!!, ErrorStatus.GENERAL_ERROR, retry.result.result().toString())
        }

        Log.i(TAG, "Result repeated? ${retry.hasResult()}")
        // Pauses four seconds before asking for the last ticket; the thread is blocked for that
        // time.
        Thread.sleep(4000)
        val lastTicket = retrieveLastTicket()
        Log.i(TAG, "Ticket retrieved? $lastTicket")

        // An error takes priority over a result; when both are null, as after a timeout, the
        // unknown result further down is returned.
        var res: TrxRes? = retry.error?.let {
            it.errorToTrxResult(store, lastTicket.customerReceipt, lastTicket.merchantReceipt)
        }

        if (res == null) {
            res = retry.result?.let {
                paymentResultToTrxResult(it.result() as PaymentResult, store, lastTicket.customerReceipt, lastTicket.merchantReceipt)
            }
        }

        if (res == null) {
            res = createUnknownResult(store, store.lastRequestType!!)
        }

        Log.i(TAG, "Created res: ${Gson().toJson(res)}")

        return res
    }

    /**
     * Waits up to 60 seconds for the terminal to answer the repeat request; withTimeout's
     * TimeoutCancellationException is an Exception, so the catch turns it into an empty outcome.
     */
    private suspend fun repeatLastMessage(): PaymentAdminOutcome {
        return try {
            withTimeout(60_000) {
                suspendCancellableCoroutine {
                    Log.i(TAG, "Repeat last message")

                    TerminalService().repeatLastMessage(terminal, object : TerminalDelegate {
                        override fun onPaymentAdministrationSuccess(result: PaymentAdministrationResult<*>) {
                            Log.i(TAG, "Result: ${Gson().toJson(result)}")
                            it.resume(PaymentAdminOutcome(result, null, null))
                        }

                        override fun onError(err: Error) {
                            Log.i(TAG, "Error: ${Gson().toJson(err)}")
                            it.resume(PaymentAdminOutcome(null, err, null))
                        }
                    })
                }
            }
        } catch (ex: Exception) {
            Log.w(TAG, "No callback for Repeat last message in 60 seconds.")
            PaymentAdminOutcome(null, null, null)
        }
    }

    /**
     * Returns the same response object that the print callbacks fill, so receipts received before
     * an error, timeout or exception are still returned, and the method never throws.
     */
    private suspend fun retrieveLastTicket(): RetrieveLastTicketResponse {
        Log.i(TAG, "Retrieve last ticket")

        val lastTicket = RetrieveLastTicketResponse()
        return try {
            withTimeout(60_000) {
                suspendCancellableCoroutine {
                    TerminalService().retrieveLastTicket(terminal, object : TerminalDelegate {
                        override fun onPaymentAdministrationSuccess(result: PaymentAdministrationResult<*>) {
                            Log.i(TAG, "Success: ${Gson().toJson(result)}")
                            // Both success and error resume with the ticket; only the receipt
                            // fields tell whether anything was retrieved.
                            it.resume(lastTicket)
                        }

                        override fun printCustomerReceiptAndSignature(receipt: PaymentReceipt?) {
                            Log.i(TAG, "Customer receipt")
                            lastTicket.customerReceipt = Receipt(
                                lines = receipt?.plainTextLines()?.map { PrintLine(it) } ?: emptyList()
                            )
                        }

                        override fun printMerchantReceiptAndSignature(receipt: PaymentReceipt?) {
                            Log.i(TAG, "Merchant receipt")
                            lastTicket.merchantReceipt = Receipt(
                                lines = receipt?.plainTextLines()?.map { PrintLine(it) } ?: emptyList()
                            )
                        }

                        override fun onError(error: Error) {
                            Log.i(TAG, "Error: ${Gson().toJson(error)}")
                            it.resume(lastTicket)
                        }
                    })
                }
            }
        } catch (ex: Exception) {
            Log.w(TAG, "Exception during retrieve last ticket: $ex")
            return lastTicket
        }

    }
}
