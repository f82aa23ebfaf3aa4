/*
 * Defines a Binder interface with no methods of its own, so a binder handle can be passed between
 * processes. Stub is the local side: it registers itself under a fixed descriptor and answers the
 * descriptor query itself. All other transactions go to Binder. asInterface returns the local
 * object when the binder lives in this process; otherwise it wraps the remote binder in a Proxy
 * that only hands that binder back.
 */
package com.dravelin.dafu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 进程连接，只是一个接口定义，用于进程间连接之间传递接口
 *
 */
public interface ProcessConnection extends IInterface {


    abstract class Stub extends Binder implements ProcessConnection {
        private static final String DESCRIPTOR = "com.dravelin.dafu.ProcessConnection";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ProcessConnection asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A non-null match means the binder belongs to this process, so no Proxy is needed.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ProcessConnection)) {
                return (ProcessConnection) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replies with the descriptor so callers can check which interface the binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ProcessConnection {
            private IBinder mRemote;

            /*package*/ Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
