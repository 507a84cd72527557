/*
 * Runs a card payment through a vendor service reached by binding to it over Android IPC, turning
 * the service's asynchronous listener callbacks into blocking steps. checkout binds the service
 * and then, in order, registers a transaction to get an id, requests the payment for the amount,
 * asks for the transaction state and then for its details. At each step the calling thread parks
 * on that listener's monitor until the callback stores a result in an instance field and calls
 * notifyAll. A field still null after its wait means the step produced nothing. On success
 * checkout calls the plugin's paymentCallback itself, which comes back to paymentCallback here to
 * judge the outcome.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.nexgo.smartconnect.ISmartconnectService;
import cn.nexgo.smartconnect.listener.IInquireResultListener;
import cn.nexgo.smartconnect.listener.IStateResultListener;
import cn.nexgo.smartconnect.listener.ITransactionRegisterListener;
import cn.nexgo.smartconnect.listener.ITransactionResultListener;
import cn.nexgo.smartconnect.model.InquireResultEntity;
import cn.nexgo.smartconnect.model.RegisterEntity;
import cn.nexgo.smartconnect.model.RegisterResultEntity;
import cn.nexgo.smartconnect.model.RegisterResultV2Entity;
import cn.nexgo.smartconnect.model.StateResultEntity;
import cn.nexgo.smartconnect.model.TransactionRequestV2Entity;
import cn.nexgo.smartconnect.model.TransactionResultEntity;
import cn.nexgo.smartconnect.model.TransactionResultV2Entity;

import com.getcapacitor.PluginCall;

import app.activity.ActivityResult;

import com.google.gson.Gson;

import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalException;
import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalPlugin;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.AbstractPaymentTerminal;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.PaymentTerminal;

public class GpTomPaymentTerminal extends AbstractPaymentTerminal implements PaymentTerminal {

    /**
     * Maximum wait in milliseconds for the bind and for the register, state and detail callbacks:
     * 10000 ms is ten seconds. The payment request itself waits with no limit.
     */
    private static final long TIMEOUT = 10000;

    /**
     * Class name of the vendor service inside the package chosen by getTomPackageName; the two
     * together form the explicit component built in createIntent.
     */
    private static final String TOM_SERVICE_NAME = "com.globalpayments.atom.data.external.api.NexgoAPIService";
    /**
     * Assigned after bindService's wait whether or not the service connected, so unbindService can
     * still release the binding.
     */
    private MyConnection myConnection;
    /**
     * Filled by MyConnection.onServiceConnected; it stays null if the service does not connect
     * within TIMEOUT, which checkout treats as failure.
     */
    private ISmartconnectService iSmartconnectService;
    /**
     * These results are written by the listener callbacks and read by checkout after each wait.
     * Each starts null on the fresh instance the factory builds, so a null after a wait means that
     * step timed out or sent nothing.
     */
    private InquireResultEntity transactionInquireResult;
    private TransactionResultV2Entity transactionRequestResult;
    private StateResultEntity transactionStateResult;
    /**
     * The id the service assigns at registration; it is put into the payment request and used for
     * the state and detail queries.
     */
    private String transactionId = null;

    /**
     * Receives the registration reply; only the V2 callback does anything, matching the
     * transactionRegisterV2 call in txRegister.
     */
    private final ITransactionRegisterListener registerListener = new ITransactionRegisterListener.Stub() {
        @Override
        public void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException {

        }

        @Override
        public void onRegisterV2Result(String resultJson) throws RemoteException {
            RegisterResultV2Entity registerResultEntity = new Gson().fromJson(resultJson, RegisterResultV2Entity.class);
            transactionId = registerResultEntity.getTransactionId();
            // Inside the anonymous stub, this is registerListener itself, the same monitor
            // txRegister waits on, so notifyAll wakes that wait.
            synchronized (this) {
                this.notifyAll();
            }
        }
    };

    /**
     * Receives the transaction details; their result code later decides success in
     * paymentCallback.
     */
    private final IInquireResultListener txDetailResultListener = new IInquireResultListener.Stub() {
        @Override
        public void onInquireResult(InquireResultEntity inquireResultEntity) throws RemoteException {
            Log.i("GPTOM_INQUIRE_RESULT", new Gson().toJson(inquireResultEntity));
            transactionInquireResult = inquireResultEntity;
            synchronized (this) {
                this.notifyAll();
            }
        }
    };

    /**
     * Receives the transaction state as JSON; checkout only checks that it arrived, not what it
     * says.
     */
    private final IStateResultListener txStateResultListener = new IStateResultListener.Stub() {
        @Override
        public void onStateResult(String resultJson) throws RemoteException {
            Log.i("GPTOM_STATE_RESULT", resultJson);
            transactionStateResult = new Gson().fromJson(resultJson, StateResultEntity.class);

            synchronized (this) {
                this.notifyAll();
            }
        }
    };

    /**
     * Receives the payment outcome; only the V2 JSON callback is used, matching
     * transactionRequestV2 in txRequest.
     */
    private final ITransactionResultListener transactionResultListener = new ITransactionResultListener.Stub() {
        @Override
        public void onTransactionResult(TransactionResultEntity transactionResultEntity) {

        }

        @Override
        public void onTransactionV2Result(String resultJson) {
            Log.i("GPTOM_REQUEST_RESULT", resultJson);
            transactionRequestResult = new Gson().fromJson(resultJson, TransactionResultV2Entity.class);

            synchronized (this) {
                this.notifyAll();
            }
        }
    };

    public GpTomPaymentTerminal(PaymentTerminalPlugin plugin) {
        super(plugin);
    }

    /**
     * Blocks for up to TIMEOUT until onServiceConnected notifies on the same connection object. A
     * timeout does not throw here; it leaves iSmartconnectService null for checkout to detect.
     */
    private synchronized void bindService() throws PaymentTerminalException {
        MyConnection connection = new MyConnection();
        // From API 34 on, BIND_ALLOW_ACTIVITY_STARTS is added so the bound service may start
        // activities; older versions use BIND_AUTO_CREATE alone.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ? (Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS) : Context.BIND_AUTO_CREATE;
        // A false return means the system could not bind the component, so no connect callback
        // will come and the method fails at once.
        if (getPlugin().getActivity().bindService(createIntent(), connection, flags)) {
            // wait until onServiceConnected notifies or the timeout elapses
            synchronized (connection) {
                try {
                    connection.wait(TIMEOUT);
                } catch (InterruptedException e) {
                    throw new PaymentTerminalException("Nepodarilo sa inicializovať službu platobného terminálu.");
                }
            }
        } else {
            throw new PaymentTerminalException("Nepodarilo sa inicializovať službu platobného terminálu.");
        }
        myConnection = connection;
    }

    /**
     * Releases the binding if one was recorded and always clears the field. Any exception from
     * unbinding is swallowed, so it cannot replace an exception checkout is already throwing when
     * its finally block runs.
     */
    private void unbindService() {
        try {
            if (myConnection != null) {
                getPlugin().getActivity().unbindService(myConnection);
            }
            myConnection = null;
        } catch (Exception e) {
        }
    }

    private Intent createIntent() {
        Intent intent = new Intent();
        // An explicit component, the vendor package plus the service class, so only that service
        // is bound.
        intent.setComponent(new ComponentName(getTomPackageName(), TOM_SERVICE_NAME));
        return intent;
    }

    /**
     * Chooses the vendor app variant from this app's own package name: the exact production id
     * gets the plain package, and every other build gets the .dev package.
     */
    private String getTomPackageName() {
        if ("sk.dravolin.vrp.v2".equals(getPlugin().getContext().getPackageName())) {
            return "com.globalpayments.atom";
        } else {
            return "com.globalpayments.atom.dev";
        }
    }

    /**
     * Registers a new transaction; registerListener stores transactionId. A timeout leaves
     * transactionId null without throwing, and checkout then fails with a timeout message.
     */
    private void txRegister() throws PaymentTerminalException {
        RegisterEntity registerEntity = new RegisterEntity();
        // An empty RegisterEntity is serialized as the request body.
        String request = new Gson().toJson(registerEntity);

        try {
            iSmartconnectService.transactionRegisterV2(request, registerListener);
            synchronized (registerListener) {
                registerListener.wait(TIMEOUT);
            }
        } catch (RemoteException | InterruptedException exception) {
            throw new PaymentTerminalException("Nepodarilo sa inicializovať transakciu platobného terminálu.");
        }
    }

    /**
     * Sends transaction type 1 for the registered id, with the return package set to this app's
     * id, then blocks until transactionResultListener notifies.
     */
    private void txRequest(String total) throws PaymentTerminalException {
        TransactionRequestV2Entity requestV2Entity = new TransactionRequestV2Entity();
        requestV2Entity.setRedirectPackageName(getPlugin().getAppId());
        requestV2Entity.setTransactionType(1);
        requestV2Entity.setTransactionID(transactionId);
        // The amount is formed by dropping the dot: a total of "12.50" becomes "1250" and then
        // 1250L. A total that does not parse throws NumberFormatException, which is not caught
        // here and reaches the plugin's Throwable handler.
        requestV2Entity.setAmount(Long.parseLong(total.replace(".","")));
        String transactionJson;

        try {
            transactionJson = new Gson().toJson(requestV2Entity);
            iSmartconnectService.transactionRequestV2(transactionJson, transactionResultListener);
            synchronized (transactionResultListener) {
                // This wait has no timeout, so the thread stays blocked until the service reports
                // a result.
                transactionResultListener.wait();
            }
        } catch (RemoteException | InterruptedException exception) {
            throw new PaymentTerminalException("Nepodarilo sa zrealizovať transakciu.");
        }
    }

    /**
     * Queries the transaction state. Unlike the other steps it never throws; it only prints the
     * error and leaves checkout to fail on a null transactionStateResult.
     */
    private void txState() {
        try {
            iSmartconnectService.stateRequest(transactionId, txStateResultListener);
            synchronized (txStateResultListener) {
                txStateResultListener.wait(TIMEOUT);
            }
        } catch (RemoteException | InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Queries the transaction details that paymentCallback uses; on a timeout
     * transactionInquireResult stays null.
     */
    private void txDetail() throws PaymentTerminalException {
        try {
            iSmartconnectService.TransactionInquire(transactionId, txDetailResultListener);
            synchronized (txDetailResultListener) {
                txDetailResultListener.wait(TIMEOUT);
            }
        } catch (RemoteException | InterruptedException exception) {
            throw new PaymentTerminalException("Nepodarilo sa získať informáciu o transakcii.");
        }
    }

    /**
     * Requires the vendor app, binds its service, then runs register, request, state and detail in
     * that order, because every later step needs the id from registration.
     */
    @Override
    public void checkout(PluginCall call, String total) throws PaymentTerminalException {
        if (!isAppInstalled(getTomPackageName())) {
            throw new PaymentTerminalException("Pre použitie platobného terminálu je potrebné nainštalovať GP tom aplikáciu.");
        }

        bindService();

        // Null here means the bind wait ran out before onServiceConnected; the connection was
        // still recorded, so it is unbound before throwing.
        if (iSmartconnectService == null) {
            unbindService();
            throw new PaymentTerminalException("Nepodarilo sa inicializovať službu platobného terminálu. Vypršal časový limit.");
        }
        // After the detail step, the plugin's paymentCallback is called with RESULT_OK and no
        // data. Because the plugin stored this instance in its paymentTerminal field, that call
        // comes back to paymentCallback below and then resolves or rejects the plugin call.
        try {
            txRegister();
            if (transactionId == null) {
                throw new PaymentTerminalException("Nepodarilo sa inicializovať transakciu platobného terminálu. Vypršal časový limit.");
            }
            txRequest(total);
            if (transactionRequestResult == null) {
                throw new PaymentTerminalException("Nepodarilo sa zrealizovať transakciu.");
            }
            txState();
            if (transactionStateResult == null) {
                throw new PaymentTerminalException("Nepodarilo sa získať informáciu o stave transakcie.");
            }
            txDetail();
            if (transactionInquireResult == null) {
                throw new PaymentTerminalException("Nepodarilo sa získať informáciu o transakcii.");
            }
            // Success!
            getPlugin().paymentCallback(call, new ActivityResult(Activity.RESULT_OK, null));
        } finally {
            // Runs after success and after any failure in the steps, so the binding does not
            // outlive checkout once it has been made.
            unbindService();
        }
    }

    /**
     * Succeeds only when the detail result code is 0, and returns the id from the payment request
     * result, which the plugin sends back as transactionId. It relies on checkout having filled
     * both results first.
     */
    @Override
    public String paymentCallback(PluginCall call, ActivityResult result) throws PaymentTerminalException {
        if (transactionInquireResult.getResult() != 0) {
            throw new PaymentTerminalException("Transakcia nebola úspešná.");
        }
        return transactionRequestResult.getTransactionID();
    }

    /**
     * Bridges the bind callback to bindService: it stores the service proxy and wakes the thread
     * waiting on this connection object.
     */
    class MyConnection implements ServiceConnection {
        /**
         * Null until the first connect, then true, and false after a disconnect.
         */
        private Boolean isConnected;

        public Boolean isConnected() {
            return isConnected;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder as the service's IPC proxy; the field is set before
            // notifyAll, so the woken bindService sees it.
            iSmartconnectService = ISmartconnectService.Stub.asInterface(service);
            isConnected = true;
            synchronized (this) {
                this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag changes; iSmartconnectService keeps the old proxy.
            isConnected = false;
        }
    }
}
