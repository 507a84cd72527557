/*
 * Sends JSON-encoded requests and replies between this app and the app whose package is held in
 * TARGET_APP, and turns incoming JSON back into typed request and response objects. Most
 * operations serialise their payload with Gson and start a service in the target package.
 * Financial and magstripe requests start an activity for result, sendEvent broadcasts, and the
 * three response methods set the activity result and finish the activity through sendResult.
 * parseRequest and parseResponse first read an id and a type discriminator, then parse the same
 * JSON again into the matching concrete class, wrapping any failure in InvalidRequestException or
 * InvalidResponseException. All calls share one Gson instance, the mutable TARGET_APP and two
 * broadcast receivers that are created lazily and then reused.
 */
package cz.mivebex.orchestrator.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat

import cz.mivebex.orchestrator.api.exception.InvalidRequestException
import cz.mivebex.orchestrator.api.exception.InvalidResponseException
import cz.mivebex.orchestrator.api.receiver.EventReceiver
import cz.mivebex.orchestrator.api.receiver.EventResultReceiver
import cz.mivebex.orchestrator.api.request.AcConnectivityTestReq
import cz.mivebex.orchestrator.api.request.BatchCloseReq
import cz.mivebex.orchestrator.api.request.CancellationReq
import cz.mivebex.orchestrator.api.request.DiscountReq
import cz.mivebex.orchestrator.api.request.Event
import cz.mivebex.orchestrator.api.request.FinancialReq
import cz.mivebex.orchestrator.api.request.FinancialReqBase
import cz.mivebex.orchestrator.api.request.GamblingWinningsReq
import cz.mivebex.orchestrator.api.request.GetTerminalInfoReq
import cz.mivebex.orchestrator.api.request.MultiIdSyncReq
import cz.mivebex.orchestrator.api.request.NonEMPreauthCompletionReq
import cz.mivebex.orchestrator.api.request.PostFinReq
import cz.mivebex.orchestrator.api.request.PreFinReq
import cz.mivebex.orchestrator.api.request.PreauthCompletionReq
import cz.mivebex.orchestrator.api.request.PreauthorisationReq
import cz.mivebex.orchestrator.api.request.PrintReq
import cz.mivebex.orchestrator.api.request.QuasiCashReq
import cz.mivebex.orchestrator.api.request.ReadMagstripeReq
import cz.mivebex.orchestrator.api.request.RefundReq
import cz.mivebex.orchestrator.api.request.RepeatResultReq
import cz.mivebex.orchestrator.api.request.ReversalReq
import cz.mivebex.orchestrator.api.request.SaleReq
import cz.mivebex.orchestrator.api.request.ScanBarcodeReq
import cz.mivebex.orchestrator.api.request.SubtotalsReq
import cz.mivebex.orchestrator.api.request.TerminalActivationReq
import cz.mivebex.orchestrator.api.request.TerminalDeactivationReq
import cz.mivebex.orchestrator.api.request.TerminalReplacementReq
import cz.mivebex.orchestrator.api.request.TerminalSelfInstallationReq
import cz.mivebex.orchestrator.api.request.TerminalSelfReplacementReq
import cz.mivebex.orchestrator.api.request.TerminalUpdateReq
import cz.mivebex.orchestrator.api.request.TerminalWipeReq
import cz.mivebex.orchestrator.api.request.TrxReq
import cz.mivebex.orchestrator.api.request.TrxReqBase
import cz.mivebex.orchestrator.api.response.AcConnectivityTestRes
import cz.mivebex.orchestrator.api.response.BatchCloseRes
import cz.mivebex.orchestrator.api.response.CancellationRes
import cz.mivebex.orchestrator.api.response.DiscountRes
import cz.mivebex.orchestrator.api.response.ErrorRes
import cz.mivebex.orchestrator.api.response.FinancialRes
import cz.mivebex.orchestrator.api.response.FinancialResBase
import cz.mivebex.orchestrator.api.response.GamblingWinningsRes
import cz.mivebex.orchestrator.api.response.GetTerminalInfoRes
import cz.mivebex.orchestrator.api.response.IEventHandler
import cz.mivebex.orchestrator.api.response.IEventResulHandler
import cz.mivebex.orchestrator.api.response.InsurancePreFinRes
import cz.mivebex.orchestrator.api.response.MultiIdSyncRes
import cz.mivebex.orchestrator.api.response.PostFinRes
import cz.mivebex.orchestrator.api.response.PostFinResBase
import cz.mivebex.orchestrator.api.response.PreFinRes
import cz.mivebex.orchestrator.api.response.PreFinResBase
import cz.mivebex.orchestrator.api.response.PreauthCompletionRes
import cz.mivebex.orchestrator.api.response.PreauthorisationRes
import cz.mivebex.orchestrator.api.response.PrintRes
import cz.mivebex.orchestrator.api.response.QuasiCashRes
import cz.mivebex.orchestrator.api.response.RatingPostFinRes
import cz.mivebex.orchestrator.api.response.ReadMagstripeRes
import cz.mivebex.orchestrator.api.response.RefundRes
import cz.mivebex.orchestrator.api.response.ReversalRes
import cz.mivebex.orchestrator.api.response.SaleRes
import cz.mivebex.orchestrator.api.response.ScanBarcodeRes
import cz.mivebex.orchestrator.api.response.SubtotalsRes
import cz.mivebex.orchestrator.api.response.TerminalActivationRes
import cz.mivebex.orchestrator.api.response.TerminalDeactivationRes
import cz.mivebex.orchestrator.api.response.TerminalReplacementRes
import cz.mivebex.orchestrator.api.response.TerminalSelfInstallationRes
import cz.mivebex.orchestrator.api.response.TerminalSelfReplacementRes
import cz.mivebex.orchestrator.api.response.TerminalUpdateRes
import cz.mivebex.orchestrator.api.response.TerminalWipeRes
import cz.mivebex.orchestrator.api.response.TrxRes
import cz.mivebex.orchestrator.api.response.TrxResBase

import com.google.gson.Gson

import java.io.Serializable

/**
 * As a Kotlin object this is a process-wide singleton, so the receivers and TARGET_APP below are
 * shared by every caller in the process, across activities.
 */
@SuppressWarnings("unused")
object OrchestratorAPI {
    private const val TAG = "ORCHESTRATOR-API"
    /**
     * Created with default settings, so unknown JSON fields are ignored when decoding; the
     * multi-pass parsing below depends on this to read one field from a larger document.
     */
    private val gson = Gson()

    /**
     * Every intent, result and broadcast sent from here is addressed to this package. It is read
     * at each call, so assigning it redirects all later calls, including those made through
     * already-registered receivers.
     */
    var TARGET_APP = "cz.mivebex.orchestrator"

    /**
     * Created and registered on the first financialRequest that passes a handler. Later calls only
     * hand it a new handler. Nothing in this object unregisters it, and it lives on the
     * application context for the rest of the process.
     */
    private var eventReceiver: EventReceiver? = null
    /**
     * Created and registered on the first sendEvent call and reused after that. Handlers are added
     * per event id rather than replaced.
     */
    private var eventResultReceiver: EventResultReceiver? = null

    /**
     * Terminal activation.
     * @param context activity context
     * @param activationReq terminal activation request
     */
    @JvmStatic
    fun activate(context: Context, activationReq: TerminalActivationReq) {
        // Fire-and-forget: the method returns once the intent is handed to the system, and no
        // reply is awaited here.
        startService(
            context,
            "orchestrator.activation.request",
            "REQUEST",
            activationReq
        )
    }

    /**
     * Archive logs.
     * @param context activity context
     * @param logs logs
     */
    @JvmStatic
    fun archiveLogs(context: Context, logs: Serializable) {
        // logs is sent as whatever Gson produces for its runtime type, so any Serializable that
        // Gson cannot reflect over fails inside gson.toJson before any service is started.
        startService(
            context,
            "orchestrator.archive.log",
            "REQUEST",
            logs
        )
    }

    /**
     * Archive receipt.
     * @param context activity context
     * @param receipt receipt
     */
    @JvmStatic
    fun archiveReceipt(context: Context, receipt: Receipt) {
        startService(
            context,
            "orchestrator.receipt.archive",
            "REQUEST",
            receipt
        )
    }

    /**
     * Terminal deactivation.
     * @param context activity context
     * @param deactivationReq terminal deactivation request
     */
    @JvmStatic
    fun deactivate(context: Context, deactivationReq: TerminalDeactivationReq) {
        startService(
            context,
            "orchestrator.deactivation.request",
            "REQUEST",
            deactivationReq
        )
    }

    /**
     * Deliver receipt.
     * @param context activity context
     * @param receiptJson receipt
     */
    @JvmStatic
    fun deliverReceipt(context: Context, receiptJson: String) {
        // receiptJson goes through gson.toJson like every other payload, so text that is already
        // JSON is encoded again as a JSON string literal: {"a":1} is sent as the quoted string
        // "{\"a\":1}".
        startService(
            context,
            "orchestrator.receipt.deliver",
            "REQUEST",
            receiptJson
        )
    }

    /**
     * Abort financial transaction.
     * @param context activity context
     * @param requestId request identifier of financial transaction
     */
    @JvmStatic
    fun financialAbort(context: Context, requestId: String) {
        // A plain String is also JSON-encoded, so request id abc reaches the target as "abc" with
        // the surrounding quotes.
        startService(
            context,
            "orchestrator.financial.abort",
            "REQUEST",
            requestId
        )
    }

    /**
     * Start financial transaction
     * @param context activity context
     * @param request financial request
     * @param handler [IEventHandler]
     */
    @JvmStatic
    @JvmOverloads
    fun financialRequest(
        context: Activity,
        request: FinancialReq,
        handler: IEventHandler? = null
    ) {
        // Read once so that the intent and the log line name the same package.
        val requestPackage = TARGET_APP
        val requestJson = gson.toJson(request)

        // Event support is chosen per call. With a null handler the shared receiver is not
        // touched, so a handler set by an earlier call stays with it.
        if (handler != null) {
            if (eventReceiver == null) {
                eventReceiver = EventReceiver()
                // Uses the same action that sendEvent broadcasts, so event broadcasts addressed to
                // this app's package reach this receiver.
                val filter = IntentFilter("orchestrator.financial.event.request")
                // Registering on the application context keeps the receiver alive after the
                // calling activity finishes. RECEIVER_EXPORTED allows broadcasts from another
                // package, such as the target app, to be delivered.
                ContextCompat.registerReceiver(context.applicationContext, eventReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
            }

            // Each call with a handler passes it to the same single receiver instance, not to a
            // new receiver per request.
            eventReceiver!!.setHandler(handler)
        }

        Intent("orchestrator.initial.request").apply {
            putExtra("REQUEST", requestJson)
            // Tells the target whether this call registered a handler.
            putExtra("EVENT_SUPPORT", handler != null)
            `package` = requestPackage
        }.also {
            // startActivityForResult is why an Activity, not any Context, is required here. The
            // outcome arrives in the caller's onActivityResult under request code 100. Unlike
            // startService, no SOURCE extra is added.
            context.startActivityForResult(it, 100)
        }

        // Logs the full request JSON to logcat.
        Log.d(TAG, "StartActivity ${request.id} from ${context.packageName} to $requestPackage. ($requestJson)")
    }

    /**
     * Send financial transaction response
     * @param activity activity
     * @param response transaction response
     */
    @JvmStatic
    fun financialResponse(
        activity: Activity,
        response: TrxRes
    ) {
        // sendResult also finishes the activity, so this call ends that activity's part in the
        // exchange.
        sendResult(activity, "RESPONSE", response)

        Log.d(TAG, "Response financial with id: ${response.id}")
    }

    /**
     * Send event broadcast and register handler for its result
     * @param context activity context
     * @param event Event request
     * @param timeout timeout passed to the result receiver with the handler
     * @param handler handler of the event result
     */
    @JvmStatic
    fun sendEvent (
        context: Context,
        event: Event,
        timeout: Long,
        handler: IEventResulHandler) {

        // Registered once per process on the application context. It listens on the response
        // action, while the outgoing broadcast below uses the request action.
        if (eventResultReceiver == null) {
            eventResultReceiver = EventResultReceiver()
            val filter = IntentFilter("orchestrator.financial.event.response")
            ContextCompat.registerReceiver(context.applicationContext, eventResultReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        }

        val requestPackage = TARGET_APP
        val requestJson = Gson().toJson(event)

        // The handler is stored under event.id, together with the timeout, before the broadcast is
        // sent. A result that arrives immediately can therefore already be matched to it. Two
        // events with the same id share one key in that receiver.
        eventResultReceiver?.addHandler(event.id, timeout, handler)

        Log.d(TAG, "Send Event broadcast from {${context.packageName} to $requestPackage. ($requestJson)")

        // Addressed to TARGET_APP only. The action is the one financialRequest registers its
        // receiver for.
        Intent("orchestrator.financial.event.request").apply {
            putExtra("REQUEST", requestJson)
            `package` = requestPackage
        }.also {
            // sendBroadcast returns immediately. Any result comes back asynchronously on the
            // response action to eventResultReceiver.
            context.sendBroadcast(it)
        }
    }

    /**
     * Send heartbeat
     * @param context activity context
     * @param heartbeat heartbeat
     */
    @JvmStatic
    fun sendHeartbeat(context: Context, heartbeat: Serializable) {
        startService(
            context,
            "orchestrator.heartbeat.send",
            "REQUEST",
            heartbeat
        )
    }

    /**
     * Print.
     * @param context activity context
     * @param request print request
     */
    @JvmStatic
    fun printerRequest(context: Context, request: PrintReq) {
        startService(
            context,
            "orchestrator.print.request",
            "REQUEST",
            request
        )
    }

    /**
     * Read magnetic stripe.
     * @param context activity context
     * @param request read magstripe request
     */
    @JvmStatic
    fun readMagstripeRequest(context: Activity, request: ReadMagstripeReq) {
        // Unlike the other device operations, magstripe reading starts an activity for result. The
        // caller receives the outcome in onActivityResult with request code 201, and no SOURCE
        // extra is sent.
        val requestPackage = TARGET_APP
        val requestJson = gson.toJson(request)
        Intent("orchestrator.magstripe.request").apply {
            putExtra("REQUEST", requestJson)
            `package` = requestPackage
        }.also {
            context.startActivityForResult(it, 201)
        }

        Log.d(TAG, "StartActivity ${request.id} from ${context.packageName} to $requestPackage. ($requestJson)")
    }

    /**
     * Scan barcode.
     * @param context activity context
     * @param request scan barcode request
     */
    @JvmStatic
    fun scanBarcodeRequest(context: Context, request: ScanBarcodeReq) {
        startService(
            context,
            "orchestrator.scan.request",
            "REQUEST",
            request
        )
    }

    /**
     * Terminal replacement.
     * @param context activity context
     * @param replacementReq terminal replacement request
     */
    @JvmStatic
    fun replacement(context: Context, replacementReq: TerminalReplacementReq) {
        startService(
            context,
            "orchestrator.replacement.request",
            "REQUEST",
            replacementReq
        )
    }

    /**
     * Terminal self installation.
     * @param context activity context
     * @param selfInstallationReq terminal self installation request
     */
    @JvmStatic
    fun selfInstall(context: Context, selfInstallationReq: TerminalSelfInstallationReq) {
        startService(
            context,
            "orchestrator.self.installation.request",
            "REQUEST",
            selfInstallationReq
        )
    }

    /**
     * Terminal self replacement.
     * @param context activity context
     * @param selfReplacementReq terminal self replacement request
     */
    @JvmStatic
    fun selfReplacement(context: Context, selfReplacementReq: TerminalSelfReplacementReq) {
        startService(
            context,
            "orchestrator.self.replacement.request",
            "REQUEST",
            selfReplacementReq
        )
    }

    /**
     * Terminal info request.
     * @param context activity context
     * @param request get terminal info request
     */
    @JvmStatic
    fun terminalInfoRequest(context: Context, request: GetTerminalInfoReq) {
        startService(
            context,
            "orchestrator.info.request",
            "REQUEST",
            request
        )
    }

    /**
     * Terminal info response.
     * @param context activity context
     * @param response get terminal info response
     */
    @JvmStatic
    fun terminalInfoResponse(context: Context, response: GetTerminalInfoRes) {
        // The payload travels under the RESPONSE key rather than REQUEST, so the receiving service
        // must read that key to find it.
        startService(
            context,
            "orchestrator.info.response",
            "RESPONSE",
            response
        )
    }

    /**
     * Terminal update.
     * @param context activity context
     * @param updateReq terminal update request
     */
    @JvmStatic
    fun update(context: Context, updateReq: TerminalUpdateReq) {
        startService(
            context,
            "orchestrator.update.request",
            "REQUEST",
            updateReq
        )
    }

    /**
     * Terminal wipe out.
     * @param context activity context
     * @param wipeReq terminal wipe request
     */
    @JvmStatic
    fun wipeOut(context: Context, wipeReq: TerminalWipeReq) {
        startService(
            context,
            "orchestrator.wipe.request",
            "REQUEST",
            wipeReq
        )
    }

    /**
     * Reads the REQUEST extra and delegates to the String overload. If the extra is missing, it
     * throws InvalidRequestException wrapping a NullPointerException, with no request id set.
     * Parse failures in the overload surface as the same exception type, so callers need only one
     * catch.
     */
    @JvmStatic
    fun parseRequest(intent: Intent): TrxReq {
        return intent.getStringExtra("REQUEST")?.let {
            parseRequest(it)
        } ?: throw InvalidRequestException().apply {
            setException(NullPointerException("Request not present in intent."))
        }
    }

    /**
     * Same pattern as parseRequest(intent), using the RESPONSE extra and InvalidResponseException.
     */
    @JvmStatic
    fun parseResponse(intent: Intent): TrxRes {
        return intent.getStringExtra("RESPONSE")?.let {
            parseResponse(it)
        } ?: throw InvalidResponseException().apply {
            setException(NullPointerException("Response not present in intent."))
        }
    }

    /**
     * Post-financial transaction response.
     * @param activity activity
     * @param response terminal response
     */
    @JvmStatic
    fun postFinancialResponse(
        activity: Activity,
        response: TrxRes
    ) {
        // Identical to financialResponse apart from the log message. The activity is finished
        // after the result is set.
        sendResult(activity, "RESPONSE", response)

        Log.d(TAG, "Response post-financial with id: ${response.id}")
    }

    /**
     * Pre-financial transaction response.
     * @param activity activity
     * @param response terminal response
     */
    @JvmStatic
    fun preFinancialResponse(
        activity: Activity,
        response: TrxRes
    ) {
        // Identical to financialResponse apart from the log message. The activity is finished
        // after the result is set.
        sendResult(activity, "RESPONSE", response)

        Log.d(TAG, "Response pre-financial with id: ${response.id}")
    }

    /**
     * Shared by the three response methods. The JSON is placed under extraName on a result intent,
     * which is returned with RESULT_OK to whoever started this activity for result, and the
     * activity is then finished.
     */
    private fun sendResult(
        activity: Activity,
        extraName: String,
        result: Any
    ) {
        val resultPackage = TARGET_APP
        val resultJson = gson.toJson(result)

        Intent().apply {
            putExtra(extraName, resultJson)
            setPackage(resultPackage)
            // setResult has to run before finish, because a result set after finishing is not
            // delivered to the caller.
            activity.setResult(Activity.RESULT_OK, this)
            activity.finish()
        }

        // This still runs after finish, because finish only schedules the activity to close.
        Log.d(TAG, "Activity#setResult $result from ${activity.packageName} to $resultPackage. ($resultJson)")
    }

    /**
     * Builds an intent with the target package set, carrying the JSON payload under extraName and
     * this app's own package under SOURCE, then starts the target's service. With the default null
     * data, Gson encodes the payload as the text null.
     */
    private fun startService(context: Context, action: String, extraName: String, data: Any? = null) {
        val packageName = context.packageName
        val requestPackage = TARGET_APP
        val requestJson = gson.toJson(data)
        val intent = Intent(action)

        intent.putExtra(extraName, requestJson)
        intent.putExtra("SOURCE", packageName)
        intent.`package` = requestPackage

        // From Android 8.0 (API 26), background apps may not start services with startService, so
        // startForegroundService is used there. The platform then expects the started service to
        // call startForeground promptly.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                context.startForegroundService(intent)

            else ->
                context.startService(intent)
        }
        Log.d(TAG, "Context#startService $action from $packageName to $requestPackage. ($requestJson)")
    }

    /**
     * Decoding happens in passes over the same text: first the id, then the type discriminator,
     * then the concrete class chosen by that type. Each pass ignores fields its class does not
     * declare.
     */
    @SuppressWarnings("unchecked")
    @JvmStatic
    fun parseRequest(json: String) : TrxReq {
        // Declared outside the try so the catch block can still report the id. It stays null, and
        // is reported as N/A, when even the first parse fails, for example on malformed JSON.
        var requestId: String? = null

        return try {
            // The id is read through a class with only that field, so it is recovered even when
            // the later typed parse throws.
            requestId = gson.fromJson(json, ReqResId::class.java).id

            // TrxReqBase is parsed only to read type; the object itself is discarded.
            val reqType = gson.fromJson(json, TrxReqBase::class.java).let { req ->
                req.type
            }
            // Used as an expression without else, so the compiler requires every Type value to
            // have a branch. Adding a value to Type will not compile until a branch is added here
            // and in parseResponse.
            when (reqType) {
                // Financial requests need one more discriminator, transactionType, resolved in
                // parseFinancialReq.
                Type.FINANCIAL -> {
                    parseFinancialReq(
                        json
                    )
                }
                Type.POST_FIN ->
                    gson.fromJson(
                        json,
                        PostFinReq::class.java
                    )
                Type.PRE_FIN ->
                    gson.fromJson(
                        json,
                        PreFinReq::class.java
                    )
                Type.PRINT ->
                    gson.fromJson(
                        json,
                        PrintReq::class.java
                    )
                Type.SCAN_BARCODE -> {
                    gson.fromJson(
                        json,
                        ScanBarcodeReq::class.java
                    )
                }
                Type.READ_MAGSTRIPE -> {
                    gson.fromJson(
                        json,
                        ReadMagstripeReq::class.java
                    )
                }
                Type.GET_TERMINAL_INFO -> {
                    gson.fromJson(
                        json,
                        GetTerminalInfoReq::class.java
                    )
                }
                Type.TERMINAL_ACTIVATION -> {
                    gson.fromJson(
                        json,
                        TerminalActivationReq::class.java
                    )
                }
                Type.TERMINAL_DEACTIVATION -> {
                    gson.fromJson(
                        json,
                        TerminalDeactivationReq::class.java
                    )
                }
                Type.TERMINAL_REPLACEMENT -> {
                    gson.fromJson(
                        json,
                        TerminalReplacementReq::class.java
                    )
                }
                Type.TERMINAL_SELF_INSTALLATION -> {
                    gson.fromJson(
                        json,
                        TerminalSelfInstallationReq::class.java
                    )
                }
                Type.TERMINAL_SELF_REPLACEMENT -> {
                    gson.fromJson(
                        json,
                        TerminalSelfReplacementReq::class.java
                    )
                }
                Type.TERMINAL_WIPE -> {
                    gson.fromJson(
                        json,
                        TerminalWipeReq::class.java
                    )
                }
                Type.TERMINAL_UPDATE -> {
                    gson.fromJson(
                        json,
                        TerminalUpdateReq::class.java
                    )
                }
                // ERROR is not accepted as a request. The exception is caught just below and
                // rethrown as InvalidRequestException carrying the id.
                Type.ERROR -> throw IllegalStateException("Unexpected request type: ${reqType}")
            }
        } catch(e: Exception) {
            // Every exception from the try, whether a Gson syntax error, the ERROR case or a
            // failure in parseFinancialReq, is rethrown as InvalidRequestException. For example,
            // JSON with id r1 and type ERROR throws it with request id r1 and an
            // IllegalStateException as the cause.
            InvalidRequestException().apply {
                setException(e)
                setRequestId(requestId ?: "N/A")
            }.let {
                throw it
            }
        }
    }

    /**
     * Mirrors parseRequest(String): it reads the id, then the type from TrxResBase, then the
     * concrete class. Financial, post-financial and pre-financial responses need one more
     * discriminator each.
     */
    @JvmStatic
    fun parseResponse(json: String): TrxRes {
        var responseId: String? = null

        return try {
            // Read first so the catch block can report the id even when the typed parse fails.
            responseId = gson.fromJson(json, ReqResId::class.java).id
            gson.fromJson(json, TrxResBase::class.java).let {
                when (it.type) {
                    Type.FINANCIAL -> {
                        parseFinancialRes(
                            json
                        )
                    }
                    Type.POST_FIN -> {
                        parsePostFinRes(
                            json
                        )
                    }
                    Type.PRE_FIN -> {
                        parsePreFinRes(
                            json
                        )
                    }
                    Type.PRINT -> {
                        gson.fromJson(
                            json,
                            PrintRes::class.java
                        )
                    }
                    Type.SCAN_BARCODE -> {
                        gson.fromJson(
                            json,
                            ScanBarcodeRes::class.java
                        )
                    }
                    Type.READ_MAGSTRIPE -> {
                        gson.fromJson(
                            json,
                            ReadMagstripeRes::class.java
                        )
                    }
                    Type.GET_TERMINAL_INFO -> {
                        gson.fromJson(
                            json,
                            GetTerminalInfoRes::class.java
                        )
                    }
                    Type.TERMINAL_ACTIVATION -> {
                        gson.fromJson(
                            json,
                            TerminalActivationRes::class.java
                        )
                    }
                    Type.TERMINAL_DEACTIVATION -> {
                        gson.fromJson(
                            json,
                            TerminalDeactivationRes::class.java
                        )
                    }
                    Type.TERMINAL_REPLACEMENT -> {
                        gson.fromJson(
                            json,
                            TerminalReplacementRes::class.java
                        )
                    }
                    Type.TERMINAL_SELF_INSTALLATION -> {
                        gson.fromJson(
                            json,
                            TerminalSelfInstallationRes::class.java
                        )
                    }
                    Type.TERMINAL_SELF_REPLACEMENT -> {
                        gson.fromJson(
                            json,
                            TerminalSelfReplacementRes::class.java
                        )
                    }
                    Type.TERMINAL_WIPE -> {
                        gson.fromJson(
                            json,
                            TerminalWipeRes::class.java
                        )
                    }
                    Type.TERMINAL_UPDATE -> {
                        gson.fromJson(
                            json,
                            TerminalUpdateRes::class.java
                        )
                    }
                    // Unlike parseRequest, where ERROR throws, an ERROR response is a normal
                    // result decoded into ErrorRes.
                    Type.ERROR -> {
                        gson.fromJson(
                            json,
                            ErrorRes::class.java
                        )
                    }
                }
            }
        } catch(e: Exception) {
            // Any failure, including the REPEAT_RESULT case in parseFinancialRes, is rethrown as
            // InvalidResponseException with the response id, or N/A if the id could not be read.
            InvalidResponseException().apply {
                setException(e)
                setResponseId(responseId ?: "N/A")
            }.let {
                throw it
            }
        }
    }

    /**
     * Reached only from parseRequest, so the JSON has already been read twice. A sale request is
     * decoded four times in total: as ReqResId, TrxReqBase, FinancialReqBase and finally SaleReq.
     */
    private fun parseFinancialReq(json: String) : FinancialReq {
        return gson.fromJson(json, FinancialReqBase::class.java).let { req ->
            when(req.transactionType) {
                TransactionType.SALE -> gson.fromJson(json, SaleReq::class.java)
                TransactionType.DISCOUNT -> gson.fromJson(json, DiscountReq::class.java)
                TransactionType.PREAUTHORISATION -> gson.fromJson(json, PreauthorisationReq::class.java)
                TransactionType.PREAUTH_COMPLETION -> gson.fromJson(
                    json,
                    PreauthCompletionReq::class.java
                )
                TransactionType.NON_EM_PREAUTH_COMPLETION -> gson.fromJson(json,
                    NonEMPreauthCompletionReq::class.java)
                TransactionType.REFUND -> gson.fromJson(json, RefundReq::class.java)
                TransactionType.REVERSAL -> gson.fromJson(json, ReversalReq::class.java)
                TransactionType.CANCELLATION -> gson.fromJson(json, CancellationReq::class.java)
                TransactionType.BATCH_CLOSE -> gson.fromJson(json, BatchCloseReq::class.java)
                TransactionType.QUASI_CASH -> gson.fromJson(json, QuasiCashReq::class.java)
                TransactionType.SUBTOTALS -> gson.fromJson(json, SubtotalsReq::class.java)
                TransactionType.GAMBLING_WINNINGS -> gson.fromJson(json, GamblingWinningsReq::class.java)
                TransactionType.MULTI_ID_SYNC -> gson.fromJson(json, MultiIdSyncReq::class.java)
                // REPEAT_RESULT is a valid request type, although parseFinancialRes rejects it as
                // a response.
                TransactionType.REPEAT_RESULT -> gson.fromJson(json, RepeatResultReq::class.java)
                TransactionType.CONNECTIVITY_TEST -> gson.fromJson(json, AcConnectivityTestReq::class.java)
            }
        }
    }

    /**
     * The response counterpart of parseFinancialReq. It reads transactionType from
     * FinancialResBase and then decodes the concrete response class.
     */
    private fun parseFinancialRes(json: String) : FinancialRes {
        return gson.fromJson(json, FinancialResBase::class.java).let { req ->
            when(req.transactionType) {
                TransactionType.SALE -> gson.fromJson(json, SaleRes::class.java)
                TransactionType.DISCOUNT -> gson.fromJson(json, DiscountRes::class.java)
                TransactionType.PREAUTHORISATION -> gson.fromJson(json, PreauthorisationRes::class.java)
                TransactionType.PREAUTH_COMPLETION -> gson.fromJson(json, PreauthCompletionRes::class.java)
                TransactionType.NON_EM_PREAUTH_COMPLETION -> gson.fromJson(json, PreauthCompletionRes::class.java)
                TransactionType.REFUND -> gson.fromJson(json, RefundRes::class.java)
                TransactionType.REVERSAL -> gson.fromJson(json, ReversalRes::class.java)
                TransactionType.CANCELLATION -> gson.fromJson(json, CancellationRes::class.java)
                TransactionType.BATCH_CLOSE -> gson.fromJson(json, BatchCloseRes::class.java)
                TransactionType.QUASI_CASH -> gson.fromJson(json, QuasiCashRes::class.java)
                TransactionType.SUBTOTALS -> gson.fromJson(json, SubtotalsRes::class.java)
                TransactionType.GAMBLING_WINNINGS -> gson.fromJson(json, GamblingWinningsRes::class.java)
                TransactionType.MULTI_ID_SYNC -> gson.fromJson(json, MultiIdSyncRes::class.java)
                // A response carrying REPEAT_RESULT is rejected. The IllegalStateException is
                // wrapped by parseResponse into InvalidResponseException.
                TransactionType.REPEAT_RESULT -> throw IllegalStateException("Response should not have this TransactionType!")
                TransactionType.CONNECTIVITY_TEST -> gson.fromJson(json, AcConnectivityTestRes::class.java)
            }
        }
    }

    /**
     * PreFinResType has only INSURANCE here, so every pre-financial response decodes as
     * InsurancePreFinRes. A new PreFinResType value requires a new branch before this compiles.
     */
    private fun parsePreFinRes(json: String) : PreFinRes {
        return gson.fromJson(json, PreFinResBase::class.java).let { req ->
            when(req.preFinResType) {
                PreFinResType.INSURANCE -> gson.fromJson(json, InsurancePreFinRes::class.java)
            }
        }
    }

    /**
     * PostFinResType has only RATING here, so every post-financial response decodes as
     * RatingPostFinRes. A new PostFinResType value requires a new branch before this compiles.
     */
    private fun parsePostFinRes(json: String) : PostFinRes {
        return gson.fromJson(json, PostFinResBase::class.java).let { req ->
            when(req.postFinResType) {
                PostFinResType.RATING -> gson.fromJson(json, RatingPostFinRes::class.java)
            }
        }
    }

    /**
     * Declares only id, so Gson fills that one field and ignores the rest of the document. This
     * makes the id readable from any request or response JSON, whatever its type.
     */
    private class ReqResId {
        /**
         * Stays null when the JSON has no id field, and the parse methods then report N/A.
         */
        var id: String? = null
    }
}
