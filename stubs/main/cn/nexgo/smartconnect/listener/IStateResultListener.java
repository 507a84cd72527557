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

/**
 * Carries one callback with a single string over Binder. The Proxy writes the descriptor token and
 * the string under the one call code. Stub.onTransact checks the token, reads the string and
 * passes it to onStateResult.
 */
public interface IStateResultListener extends IInterface {

    abstract class Stub extends Binder implements IStateResultListener {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.listener.IStateResultListener";
        static final int TRANSACTION_onStateResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStateResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IStateResultListener) {
                return (IStateResultListener) iin;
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
            if (code != TRANSACTION_onStateResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onStateResult(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IStateResultListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStateResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    mRemote.transact(TRANSACTION_onStateResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onStateResult(String result) throws RemoteException;
}
