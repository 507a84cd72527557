/*
 * Stand-in for the GP tom app's service (package com.globalpayments.atom, service
 * com.globalpayments.atom.data.external.api.NexgoAPIService; another app on the phone): the
 * ISmartconnectService binder. Register hands out a new transaction id; the request pays the amount
 * it names on that transaction; state and inquire report on it (inquire result 0 when it went
 * through). Calls and answers cross a Parcel as between two processes.
 */
package host;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import cn.nexgo.smartconnect.ISmartconnectService;
import cn.nexgo.smartconnect.listener.IInquireResultListener;
import cn.nexgo.smartconnect.listener.IStateResultListener;
import cn.nexgo.smartconnect.listener.ITransactionRegisterListener;
import cn.nexgo.smartconnect.listener.ITransactionResultListener;
import cn.nexgo.smartconnect.model.InquireResultEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class GpTomApp extends ISmartconnectService.Stub {
    static final String PACKAGE = "com.globalpayments.atom";
    static final String SERVICE = "com.globalpayments.atom.data.external.api.NexgoAPIService";
    private static final String TAG = "GpTomApp";

    /** The customer's card for the coming payments: "failed" declines them. */
    volatile String card = "";
    private final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();
    private final ExecutorService answers = Executors.newSingleThreadExecutor(r -> new Thread(r, "GP tom"));

    /** The handle of a binder in another process: no local interface, so every call is parcelled. */
    static IBinder remote(IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Override
    public void transactionRegisterV2(String request, ITransactionRegisterListener listener) throws RemoteException {
        String id = String.format("TOM%06d", transactions.size() + 1);
        transactions.put(id, json("transactionId", id, "state", "REGISTERED"));
        ITransactionRegisterListener app = ITransactionRegisterListener.Stub.asInterface(remote(listener.asBinder()));
        answer(() -> app.onRegisterV2Result(json("transactionId", id).toString()));
    }

    @Override
    public void transactionRequestV2(String request, ITransactionResultListener listener) throws RemoteException {
        JSONObject req = parse(request);
        String id = req.optString("transactionID");
        long amount = req.optLong("amount");
        JSONObject transaction = transactions.get(id);
        int result = transaction == null ? -2 : amount > 0 && !"failed".equals(card) ? 0 : 1;
        if (transaction != null) {
            put(transaction, "state", result == 0 ? "APPROVED" : "DECLINED", "amount", amount, "result", result);
        }
        ITransactionResultListener app = ITransactionResultListener.Stub.asInterface(remote(listener.asBinder()));
        answer(() -> app.onTransactionV2Result(json("transactionID", id, "amount", amount, "result", result).toString()));
    }

    @Override
    public void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException {
        JSONObject transaction = transactions.get(transactionId);
        String state = transaction == null ? json("transactionId", transactionId, "state", "UNKNOWN").toString() : transaction.toString();
        IStateResultListener app = IStateResultListener.Stub.asInterface(remote(listener.asBinder()));
        answer(() -> app.onStateResult(state));
    }

    @Override
    public void TransactionInquire(String transactionId, IInquireResultListener listener) throws RemoteException {
        JSONObject transaction = transactions.get(transactionId);
        InquireResultEntity inquire = new InquireResultEntity();
        inquire.setTransactionId(transactionId);
        inquire.setResult(transaction == null ? -2 : transaction.optInt("result", -1));
        IInquireResultListener app = IInquireResultListener.Stub.asInterface(remote(listener.asBinder()));
        answer(() -> app.onInquireResult(inquire));
    }

    private interface Answer {
        void send() throws RemoteException;
    }

    /**
     * Answers from the service's own thread once the calling thread waits for the answer, as the
     * terminal answers after the customer's card, long after the call returned.
     */
    private void answer(Answer answer) {
        Thread caller = Thread.currentThread();
        answers.execute(() -> {
            long end = System.currentTimeMillis() + 5000;
            while (caller.getState() != Thread.State.WAITING && caller.getState() != Thread.State.TIMED_WAITING
                    && System.currentTimeMillis() < end) {
                Thread.onSpinWait();
            }
            try {
                answer.send();
            } catch (RemoteException e) {
                Log.w(TAG, "The app is gone", e);
            }
        });
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject json(Object... pairs) {
        return put(new JSONObject(), pairs);
    }

    private static JSONObject put(JSONObject object, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
