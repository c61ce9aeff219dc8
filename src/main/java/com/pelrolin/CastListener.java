/*
 * Defines a one-method Binder interface that maps an int id to a String label, with a stub for the
 * side that implements it and a proxy for the side that calls it. asInterface returns the local
 * object when the binder lives in this process, and a proxy otherwise. The proxy's getLabel writes
 * the interface token and the id into a Parcel and sends it under TRANSACTION_getLabel. The stub's
 * onTransact reads the same fields in the same order, calls the subclass's getLabel, and writes
 * back an exception marker followed by the string.
 */
package com.pelrolin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CastListener extends IInterface {

    String getLabel(int id);

    /**
     * A service extends this class and supplies getLabel; the constructor registers the object
     * under DESCRIPTOR, so asInterface in the same process finds it directly.
     */
    abstract class CastListenerStub extends Binder implements CastListener {

        public CastListenerStub() {
            this.attachInterface(this, CastListenerStub.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static CastListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns non-null only when attachInterface ran on this binder in
            // this process, so a same-process caller skips parceling entirely.
            IInterface iin = binder.queryLocalInterface(CastListenerStub.DESCRIPTOR);
            if (iin != null && iin instanceof CastListener) {
                return ((CastListener) iin);
            }

            return new CastListenerProxy(binder);
        }

        public static CastListener getDefaultImpl() {
            return CastListenerStub.CastListenerProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getLabel: {
                    // enforceInterface rejects a parcel whose leading token differs from
                    // DESCRIPTOR, so only callers that wrote this interface's token reach
                    // getLabel.
                    data.enforceInterface(CastListenerStub.DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _res = getLabel(_arg0);
                    // The no-exception marker must come before the string, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_res);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(CastListenerStub.DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class CastListenerProxy implements CastListener {
            public static CastListener defaultImpl;

            public String getLabel(int id) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    String _result;
                    try {
                        _data.writeInterfaceToken(CastListenerStub.DESCRIPTOR);
                        _data.writeInt(id);
                        boolean _status = remote.transact(TRANSACTION_getLabel, _data, _reply, 0);
                        // If transact reports failure and a default implementation is set, the
                        // call is answered by that object and the reply parcel is never read.
                        if (!_status && CastListenerStub.getDefaultImpl() != null) {
                            return CastListenerStub.getDefaultImpl().getLabel(id);
                        }
                        _reply.readException();
                        _result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            CastListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Rethrows a checked exception from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            private IBinder remote;
        }

        private static final String DESCRIPTOR = "com.pelrolin.ICastListener";
        static final int TRANSACTION_getLabel = IBinder.FIRST_CALL_TRANSACTION;
    }
}
