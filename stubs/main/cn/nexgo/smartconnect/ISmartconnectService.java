/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): the service interface
 * in the shape that AIDL generates, with only the calls that this app makes.
 */
package cn.nexgo.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.nexgo.smartconnect.listener.IInquireResultListener;
import cn.nexgo.smartconnect.listener.IStateResultListener;
import cn.nexgo.smartconnect.listener.ITransactionRegisterListener;
import cn.nexgo.smartconnect.listener.ITransactionResultListener;

/**
 * Carries four requests over Binder, each made of a string and a listener binder. Stub.asInterface
 * gives null for a null binder, the local object when queryLocalInterface finds one of this type,
 * and otherwise a Proxy. The Proxy writes the descriptor token, the string and the listener binder
 * (or null) under the method's call code. Stub.onTransact checks the token, reads the string and
 * then the binder in that same order, and calls the abstract method. Both ends must therefore
 * share the same code numbers and field order.
 */
public interface ISmartconnectService extends IInterface {

    abstract class Stub extends Binder implements ISmartconnectService {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectService";
        static final int TRANSACTION_transactionRegisterV2 = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_transactionRequestV2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stateRequest = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_TransactionInquire = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartconnectService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISmartconnectService) {
                return (ISmartconnectService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_transactionRegisterV2:
                    data.enforceInterface(DESCRIPTOR);
                    transactionRegisterV2(data.readString(), ITransactionRegisterListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_transactionRequestV2:
                    data.enforceInterface(DESCRIPTOR);
                    transactionRequestV2(data.readString(), ITransactionResultListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_stateRequest:
                    data.enforceInterface(DESCRIPTOR);
                    stateRequest(data.readString(), IStateResultListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_TransactionInquire:
                    data.enforceInterface(DESCRIPTOR);
                    TransactionInquire(data.readString(), IInquireResultListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISmartconnectService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, String request, IInterface listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(request);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void transactionRegisterV2(String request, ITransactionRegisterListener listener) throws RemoteException {
                call(TRANSACTION_transactionRegisterV2, request, listener);
            }

            @Override
            public void transactionRequestV2(String request, ITransactionResultListener listener) throws RemoteException {
                call(TRANSACTION_transactionRequestV2, request, listener);
            }

            @Override
            public void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException {
                call(TRANSACTION_stateRequest, transactionId, listener);
            }

            @Override
            public void TransactionInquire(String transactionId, IInquireResultListener listener) throws RemoteException {
                call(TRANSACTION_TransactionInquire, transactionId, listener);
            }
        }
    }

    void transactionRegisterV2(String request, ITransactionRegisterListener listener) throws RemoteException;

    void transactionRequestV2(String request, ITransactionResultListener listener) throws RemoteException;

    void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException;

    void TransactionInquire(String transactionId, IInquireResultListener listener) throws RemoteException;
}
