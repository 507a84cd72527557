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

import cn.nexgo.smartconnect.model.RegisterResultEntity;

/**
 * Carries two callbacks over Binder, told apart by call code. onRegisterResult sends a
 * RegisterResultEntity behind a flag int (1 and then the entity's parcel, or 0 for null).
 * onRegisterV2Result sends a plain string. The Proxy writes and Stub.onTransact reads each in that
 * order, and any other code is passed to Binder's own onTransact.
 */
public interface ITransactionRegisterListener extends IInterface {

    abstract class Stub extends Binder implements ITransactionRegisterListener {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.listener.ITransactionRegisterListener";
        static final int TRANSACTION_onRegisterResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onRegisterV2Result = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionRegisterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITransactionRegisterListener) {
                return (ITransactionRegisterListener) iin;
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
                case TRANSACTION_onRegisterResult:
                    data.enforceInterface(DESCRIPTOR);
                    onRegisterResult(data.readInt() != 0 ? RegisterResultEntity.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onRegisterV2Result:
                    data.enforceInterface(DESCRIPTOR);
                    onRegisterV2Result(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ITransactionRegisterListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (registerResultEntity != null) {
                        data.writeInt(1);
                        registerResultEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onRegisterResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRegisterV2Result(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    mRemote.transact(TRANSACTION_onRegisterV2Result, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException;

    void onRegisterV2Result(String result) throws RemoteException;
}
