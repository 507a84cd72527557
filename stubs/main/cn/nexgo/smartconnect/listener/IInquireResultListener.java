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

import cn.nexgo.smartconnect.model.InquireResultEntity;

/**
 * Carries one callback over Binder, an inquiry entity that may be null. The Proxy writes a flag
 * int: 1 followed by the entity's own parcel, or 0 for null. Stub.onTransact reads that flag
 * before rebuilding the entity through InquireResultEntity.CREATOR, so a null result arrives as
 * null.
 */
public interface IInquireResultListener extends IInterface {

    abstract class Stub extends Binder implements IInquireResultListener {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.listener.IInquireResultListener";
        static final int TRANSACTION_onInquireResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInquireResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInquireResultListener) {
                return (IInquireResultListener) iin;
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
            if (code != TRANSACTION_onInquireResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onInquireResult(data.readInt() != 0 ? InquireResultEntity.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IInquireResultListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInquireResult(InquireResultEntity inquireResultEntity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (inquireResultEntity != null) {
                        data.writeInt(1);
                        inquireResultEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInquireResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onInquireResult(InquireResultEntity inquireResultEntity) throws RemoteException;
}
