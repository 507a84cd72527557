/*
 * A foreground service that handles orchestrator intents by talking to a payment app's facade
 * service over Messenger IPC and answering with broadcasts. On start it creates the notification
 * and binds once. It then handles each intent in its own coroutine. An info request waits for
 * binding and registration, then sends a status query. It suspends on the shared stateContinuation
 * until IncomingHandler, sendMessage or a timeout ends it, and maps the status to a success or
 * BUSY reply. A financial request replays the stored last result. The continuation must be stored
 * before the query is sent.
 */
package cz.mivebex.mapi.wrapper.api

import app.payment.LastRequestStore
import app.payment.PaymentProcessor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log

import cz.mivebex.orchestrator.api.ErrorStatus
import cz.mivebex.orchestrator.api.OrchestratorAPI
import cz.mivebex.orchestrator.api.request.GetTerminalInfoReq
import cz.mivebex.orchestrator.api.request.RepeatResultReq
import cz.mivebex.orchestrator.api.response.ErrorRes
import cz.mivebex.orchestrator.api.response.GetTerminalInfoRes
import cz.mivebex.orchestrator.api.response.TrxRes

import com.google.gson.Gson

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Log tag used by every log call here.
 */
private const val MAPI_WRAPPER_PHONEPOS = "MAPI-WRAPPER"

/**
 * Foreground service that answers orchestrator requests using the PhonePos payment service.
 */
class ApiService : Service() {

    /**
     * These codes are used for communicating with com.rubean.sandbox.phonepos.services.HiddenAppFacadeService.
     */
    enum class MessageCode(val code: Int) {
        /**
         * Each code is sent as the Message what field through Message.obtain(null, code.code).
         */
        MSG_REGISTER_CLIENT(1),
        MSG_UNREGISTER_CLIENT(2),
        MSG_GET_STATUS(3);

        companion object
    }

    /**
     * These codes are returned from com.rubean.sandbox.phonepos.services.HiddenAppFacadeService.
     */
    enum class StatusCode(val code: Int) {
        /** used only to indicate that the service is NOT bound */
        STATUS_TERMINAL_SERVICE_UNBOUND(-2),
        /** used only to indicate that the service is NOT available */
        STATUS_TERMINAL_SERVICE_UNAVAILABLE(-1),
        /**
         * Only this status makes getTerminalInfo reply with success; every other value, and a
         * timeout, produces an ErrorRes with BUSY.
         */
        STATUS_TERMINAL_OPERATIONAL(0),
        STATUS_PERSONALIZATION_NOT_DONE_YET(1),
        STATUS_TERMINAL_NOT_OPERATIONAL(2),
        STATUS_TERMINAL_STARTING(3),
        STATUS_PERSONALIZATION_FAILED(100),
        STATUS_THREAT_DETECTION_TRIGGERED(101),
        STATUS_WBC_KEYS_EXPIRED(102),
        STATUS_EMAIL_VERIFICATION_TIMEOUT_SERVER(103),
        STATUS_GENERAL_ERROR(255);

        companion object {
            /**
             * Linear search over all entries; an unknown code returns null, for example arg1 = 42
             * gives null, which IncomingHandler turns into STATUS_TERMINAL_SERVICE_UNAVAILABLE.
             */
            fun fromCode(value: Int): StatusCode? = StatusCode.values().find { it.code == value }
        }
    }

    /**
     * Companion state is shared by every instance and is the only state the nested IncomingHandler
     * can reach, since it holds no outer reference.
     */
    companion object {
        /**
         * Set the time when PhonePos was not operational in order to govern some communication issues with PhonePos Library.
         */
        private var lastNotOperationalTime = 0L

        /**
         * State holder. Once we expect PhonePos Library to be operational, set the continuation to return the correct status.
         */
        private lateinit var stateContinuation: CancellableContinuation<StatusCode>
    }

    /**
     * Set in onServiceConnected and cleared on disconnect; sendMessage sends through it only while
     * it is non-null.
     */
    private var serviceMessenger: Messenger? = null
    /**
     * True only between onServiceConnected and a disconnect, binding death or null binding.
     */
    private var bound: Boolean = false
    private var registered: Boolean = false
    /**
     * Mirrors the result of bindService, so unbindService is called only for a connection that was
     * actually requested.
     */
    private var bindRequested: Boolean = false
    /**
     * Attached as replyTo on every outgoing message, so status replies reach IncomingHandler on
     * the looper of the thread that created the service.
     */
    private val replyMessenger = Messenger(IncomingHandler())
    private val connection = object : ServiceConnection {
        // Unbinds and clears bindRequested so that the next onStartCommand binds again.
        override fun onBindingDied(name: ComponentName) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "onBindingDied(${name.className})")
            bound = false
            applicationContext.unbindService(this)
            bindRequested = false
        }

        // bindRequested stays true here, so onDestroy still unbinds this connection.
        override fun onNullBinding(name: ComponentName) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "onNullBinding(${name.className})")
            bound = false
        }

        // Registration is sent as soon as the binder arrives; getTerminalInfo polls the resulting
        // registered flag.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            serviceMessenger = Messenger(service)
            bound = true
            Log.d(MAPI_WRAPPER_PHONEPOS, "Service connected.")

            try {
                sendRegisterClient()
            } catch (e: RemoteException) {
                Log.d(MAPI_WRAPPER_PHONEPOS, "RemoteException thrown by send(): ${e.message}")
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            serviceMessenger = null
            bound = false
            Log.d(MAPI_WRAPPER_PHONEPOS, "Service disconnected.")
        }
    }

    /**
     * Returning null means clients cannot bind; they reach the service only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? = null

    /**
     * unbindService on a connection that is not bound throws IllegalArgumentException, hence the
     * bindRequested guard.
     */
    override fun onDestroy() {
        if (bindRequested) {
            applicationContext.unbindService(connection)
            bindRequested = false
        }
        bound = false
        registered = false
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // From Android O a service started in the foreground must call startForeground; creating a
        // channel with an existing ID has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* Start foreground - create pending intent */
            val pendingIntent: PendingIntent = Intent("N/A").let { notificationIntent ->
                PendingIntent.getBroadcast(this, 0, notificationIntent, 0)
            }
            /* Create persistent notification channel */
            val notChannelID = "cz.mivebex.mapi.wrapper.api.ApiService"
            val notChannelName = "Test"
            val chan = NotificationChannel(notChannelID, notChannelName, NotificationManager.IMPORTANCE_LOW)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
            val builder = Notification.Builder(this, notChannelID)
            val notification = builder.setContentIntent(pendingIntent).build()

            startForeground(1, notification)
        }
        // Binding is attempted on every start until a bind request has succeeded.
        if (!bindRequested) bindPaymentService()

        // The work runs outside the service lifecycle, so onStartCommand returns at once;
        // concurrent info requests all write the same stateContinuation.
        GlobalScope.launch {
            when (intent.action) {
                "orchestrator.info.request" -> {
                    // A failed parse or a different request type falls back to a default request,
                    // so a reply is still broadcast.
                    val request = try {
                        OrchestratorAPI.parseRequest(intent) as GetTerminalInfoReq
                    } catch (e: Exception) {
                        GetTerminalInfoReq()
                    }
                    getTerminalInfo(intent, request)
                }
                "orchestrator.financial.request" -> {
                    repeatLastMessage(intent)
                }
                else -> null
            }
        }

        // The service is not recreated if the system kills it.
        return START_NOT_STICKY
    }

    /**
     * Resolve the installed Payment application package name and try to bind to com.rubean.sandbox.phonepos.services.HiddenAppFacadeService.
     */
    private fun bindPaymentService() {
        try {
            with(packageManager) {
                val intent = Intent().apply {
                    action = "eu.ccv.payment.action.SHOW_PAYMENT"
                }
                // The package is found through the activity that handles the payment action; if
                // there is none, the SecurityException is caught below, nothing is bound and
                // bindRequested stays false.
                val packageName = resolveActivity(intent, 0)?.activityInfo?.packageName ?: throw SecurityException("No Payment application found.")
                val serviceIntent = Intent().apply {
                    component = ComponentName(packageName, "com.rubean.sandbox.phonepos.services.HiddenAppFacadeService")
                }

                /* bind service using explicit component */
                bindRequested = applicationContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
                Log.d(MAPI_WRAPPER_PHONEPOS, "Service bound successful: ${serviceIntent.component}")
            }
        } catch (e: SecurityException) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "Service bound failed: ${e.message}.")
        }
    }

    /**
     * Delay the reply if required, so that at least 3 seconds pass since PhonePos was last seen not operational.
     */
    private suspend fun operational() {
        // Example: last seen not operational at 1000 ms, now 2200 ms, so elapsed is 1200 and the
        // reply waits 1800 ms; with the initial value 0 it returns at once.
        val elapsedTime = System.currentTimeMillis() - lastNotOperationalTime
        if (elapsedTime >= 3000) {
            return
        }
        val delay = 3000 - elapsedTime
        Log.d(MAPI_WRAPPER_PHONEPOS, "operational - delay return for $delay ms.")

        delay(delay)
    }

    private fun sendGetStatus() {
        Log.d(MAPI_WRAPPER_PHONEPOS, "PhonePosStatus status")
        sendMessage(MessageCode.MSG_GET_STATUS)
    }

    private suspend fun getTerminalInfo(intent: Intent, request: GetTerminalInfoReq): TrxRes {
        Log.d(MAPI_WRAPPER_PHONEPOS, "get Terminal Info.")

        // At most 100 waits of 100 ms, about 10 s; after that it goes on even when unbound, and
        // sendMessage then ends the status wait at once with UNBOUND.
        var count = 1L
        while (!bound || !registered) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "Wait for service binding and registration.")
            delay(100)
            if (count == 100L) break
            count++
        }

        // If no reply comes within 10 s, withTimeoutOrNull cancels the continuation and yields
        // null, which falls into the BUSY branch.
        val timeout: Long = 10000 // ms
        val status = withTimeoutOrNull(timeout) {
            // The continuation is stored before sending because sendMessage may resume it
            // synchronously inside this block when the service is not bound.
            suspendCancellableCoroutine<StatusCode> { c ->
                stateContinuation = c
                sendGetStatus()
            }
        }

        val response = when (status) {

            StatusCode.STATUS_TERMINAL_OPERATIONAL -> {

                operational()
                Log.d(MAPI_WRAPPER_PHONEPOS, "operational - return GetTerminalInfoRes.")
                // The success reply carries only the request id; every other field is null.
                GetTerminalInfoRes(request.id, null, null, null, null, null, null, null)
            }
            else -> {

                // Recording this time makes the next operational reply wait until 3 s have passed.
                lastNotOperationalTime = System.currentTimeMillis()
                Log.d(MAPI_WRAPPER_PHONEPOS, "not operational - return ErrorRes.")
                ErrorRes(request.id, ErrorStatus.BUSY, null)
            }
        }

        // The SOURCE extra names the package the reply broadcast is limited to.
        val msg = "Send Broadcast to ${intent.getStringExtra("SOURCE")} (orchestrator.info.response)"
        Log.d(MAPI_WRAPPER_PHONEPOS, msg)

        // The reply is the response serialized to JSON by Gson under the RESPONSE extra.
        val responseIntent = Intent().apply {
            action = "orchestrator.info.response"
            putExtra("RESPONSE", Gson().toJson(response))
            `package` = intent.getStringExtra("SOURCE")
        }
        applicationContext.sendBroadcast(responseIntent)
        return response
    }

    /**
     * Handles messages coming to this app from PhonePos Library.
     */
    class IncomingHandler : Handler() {

        override fun handleMessage(msg: Message) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "IncomingHandler ${msg.arg1}")
            // The status code arrives in arg1.
            val status = StatusCode.fromCode(msg.arg1) ?: StatusCode.STATUS_TERMINAL_SERVICE_UNAVAILABLE
            // The isActive check skips a continuation that has already been resumed or cancelled
            // by the timeout, since a second resume would throw.
            if (stateContinuation.isActive) stateContinuation.resume(status)
            Log.d(MAPI_WRAPPER_PHONEPOS, "state = $status")
        }
    }

    private suspend fun repeatLastMessage(intent: Intent) {
        Log.d(MAPI_WRAPPER_PHONEPOS, "Repeat Last message.")

        // A request that cannot be parsed as RepeatResultReq gets an INVALID_REQUEST error with id
        // "N/A", and nothing is replayed.
        val request = try {
            OrchestratorAPI.parseRequest(intent) as RepeatResultReq
        } catch (e: Exception) {
            Log.e(MAPI_WRAPPER_PHONEPOS, "Exception during RepeatResultReq parsing. $e")
            val errorIntent = Intent().apply {
                action = "orchestrator.info.response"
                putExtra("RESPONSE", Gson().toJson(ErrorRes("N/A", ErrorStatus.INVALID_REQUEST, null)))
                `package` = intent.getStringExtra("SOURCE")
            }

            applicationContext.sendBroadcast(errorIntent)
            return
        }

        /* Get last message from local storage */
        val lastMessageStore = LastRequestStore(this)
        // The stored result is looked up for this request and sent back as the reply.
        val lastMessage: TrxRes = PaymentProcessor.processRepeatResult(lastMessageStore, request)

        val msg = "Send Broadcast to ${intent.getStringExtra("SOURCE")} (orchestrator.info.response)"
        Log.d(MAPI_WRAPPER_PHONEPOS, msg)

        val responseIntent = Intent().apply {
            action = "orchestrator.info.response"
            putExtra("RESPONSE", Gson().toJson(lastMessage))
            `package` = intent.getStringExtra("SOURCE")
        }
        applicationContext.sendBroadcast(responseIntent)
    }

    private fun sendMessage(code: MessageCode) {
        // When unbound, the pending status wait is resumed with UNBOUND right away instead of
        // waiting for the timeout.
        if (!bound) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "Service is not bound when sending ${code.name}")
            stateContinuation.resume(StatusCode.STATUS_TERMINAL_SERVICE_UNBOUND)
            Log.d(MAPI_WRAPPER_PHONEPOS, "state = STATUS_TERMINAL_SERVICE_UNBOUND")
            return
        }

        val msg = Message.obtain(null, code.code)
        try {
            msg.replyTo = replyMessenger
            Log.d(MAPI_WRAPPER_PHONEPOS, "Sending ${code.name}...")
            // With a null messenger nothing is sent, and the caller waits until its timeout.
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            Log.d(MAPI_WRAPPER_PHONEPOS, "Exception when sending ${code.name}: ${e.localizedMessage}.")
        }
    }

    /**
     * registered becomes true once the send returns, since sendMessage catches RemoteException
     * itself; this releases the wait loop in getTerminalInfo.
     */
    private fun sendRegisterClient() {
        Log.d(MAPI_WRAPPER_PHONEPOS, "PhonePosStatus start")
        sendMessage(MessageCode.MSG_REGISTER_CLIENT)
        registered = true
    }
}
