/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a callback interface
 * in the shape that AIDL generates, with only the calls that this app receives.
 */
package cn.nexgo.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.nexgo.smartconnect.model.TransactionResultEntity;

/**
 * Carries two callbacks over Binder, told apart by call code. onTransactionResult sends a
 * TransactionResultEntity behind a flag int (1 and then the entity's parcel, or 0 for null).
 * onTransactionV2Result sends a plain string. The Proxy writes and Stub.onTransact reads each in
 * that order, and any other code is passed to Binder's own onTransact.
 */
public interface ITransactionResultListener extends IInterface {

    abstract class Stub extends Binder implements ITransactionResultListener {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.listener.ITransactionResultListener";
        static final int TRANSACTION_onTransactionResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTransactionV2Result = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITransactionResultListener) {
                return (ITransactionResultListener) iin;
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
                case TRANSACTION_onTransactionResult:
                    data.enforceInterface(DESCRIPTOR);
                    onTransactionResult(data.readInt() != 0 ? TransactionResultEntity.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onTransactionV2Result:
                    data.enforceInterface(DESCRIPTOR);
                    onTransactionV2Result(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ITransactionResultListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onTransactionResult(TransactionResultEntity transactionResultEntity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (transactionResultEntity != null) {
                        data.writeInt(1);
                        transactionResultEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onTransactionResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTransactionV2Result(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    mRemote.transact(TRANSACTION_onTransactionV2Result, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onTransactionResult(TransactionResultEntity transactionResultEntity) throws RemoteException;

    void onTransactionV2Result(String result) throws RemoteException;
}
