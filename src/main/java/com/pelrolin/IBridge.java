/*
 * Defines the Binder interface for a bridge service: state queries, lifecycle calls, name and URL
 * lookups, and registration of CastListener and ConferenceListener callbacks.
 * BridgeStub.asInterface gives a client the service object itself in-process, or a BridgeProxy
 * otherwise. Each proxy method packs the token and arguments into a Parcel and sends it under a
 * fixed TRANSACTION_ code. BridgeStub.onTransact switches on that code, checks the token, and
 * unpacks the arguments in the same order. It then calls the service's method and writes a
 * no-exception marker followed by any result.
 */
package com.pelrolin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBridge extends IInterface {

    /**
     * Through a BridgeProxy, methods here that do not declare RemoteException still propagate it
     * at runtime: the proxy catches it and rethrows it unchecked through sneakyThrow.
     */
    String getSessionId();

    boolean isRecording() throws RemoteException;

    boolean isMuted() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isConnected();

    boolean isReady();

    /**
     * The int is passed through untouched in both directions, so any range of values is set by the
     * implementing service.
     */
    int getState();

    /**
     * release, connect and reset carry no arguments and no result: the reply holds only the
     * exception marker, yet the caller still blocks until the service returns.
     */
    void release();

    void connect() throws RemoteException;

    void reset();

    /**
     * The string is written with writeString and read with readString, so a null argument or a
     * null result crosses as null.
     */
    String resolveUrl(String url) throws RemoteException;

    String getNameAt(int index) throws RemoteException;

    /**
     * The listener crosses as its binder; the service receives a proxy for it, or the same object
     * when both ends share a process.
     */
    void registerCastListener(CastListener castListener) throws RemoteException;

    void registerConferenceListener(ConferenceListener conferenceListener);

    /**
     * A service extends BridgeStub and implements the IBridge methods; incoming calls arrive in
     * onTransact, which dispatches them to those methods by code.
     */
    abstract class BridgeStub extends Binder implements IBridge {
        /**
         * DESCRIPTOR is both the token each proxy writes first and the key that attachInterface
         * and queryLocalInterface use to find a local object.
         */
        private static final String DESCRIPTOR = "com.pelrolin.IBridge";

        public BridgeStub() {
            // Registering here is what lets asInterface in the same process return this object
            // rather than a proxy.
            this.attachInterface(this, BridgeStub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local IBridge when the binder belongs to this
         * process, and otherwise a new BridgeProxy; each call with a remote binder creates a fresh
         * proxy.
         */
        public static IBridge asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(BridgeStub.DESCRIPTOR);
            if (iin != null && iin instanceof IBridge) {
                return ((IBridge) iin);
            }
            return new BridgeProxy(binder);
        }

        /**
         * Reads the static defaultImpl field of BridgeProxy; proxy methods fall back to it only
         * when transact returns false and it is non-null.
         */
        public static IBridge getDefaultImpl() {
            return BridgeStub.BridgeProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming call. Each method case calls enforceInterface
         * first, then reads arguments in the order the proxy wrote them and invokes the method. It
         * writes writeNoException before any result, because the proxy calls readException before
         * reading the result. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Only the getSessionId case uses this shared local; the other cases declare their
            // own.
            String _result;
            switch (code) {
                case TRANSACTION_getNameAt: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    // The index is the single int the proxy's getNameAt wrote after the token.
                    int _arg0 = data.readInt();
                    String _res = getNameAt(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return true;
                }
                case TRANSACTION_getSessionId: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    _result = this.getSessionId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isRecording: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    boolean _result1 = isRecording();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the proxy maps any
                    // non-zero int back to true.
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMuted: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    boolean _res = isMuted();
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    boolean _res = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    boolean _result1 = isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isReady: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    boolean _result1 = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    int _result2 = getState();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    this.connect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resolveUrl: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    // If the proxy wrote null, readString gives null here and the service's
                    // resolveUrl receives null.
                    String _arg0 = data.readString();
                    String _res = this.resolveUrl(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return true;
                }
                case TRANSACTION_registerCastListener: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    // readStrongBinder yields the caller's listener binder, and asInterface turns
                    // it into a proxy, the local object, or null when the caller passed null.
                    CastListener _arg0 =
                            CastListener.CastListenerStub.asInterface(data.readStrongBinder());
                    this.registerCastListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerConferenceListener: {
                    data.enforceInterface(BridgeStub.DESCRIPTOR);
                    ConferenceListener _arg0 =
                            ConferenceListener.ConferenceListenerStub.asInterface(data.readStrongBinder());
                    this.registerConferenceListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // This code asks for the descriptor and is answered without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(BridgeStub.DESCRIPTOR);
                    return true;
                }
            }

            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side IBridge wrapping a remote binder. Each method obtains data and reply
         * parcels, writes the token and any arguments, and transacts synchronously. If transact
         * returns false and defaultImpl is set, it delegates to defaultImpl. Otherwise it lets
         * readException rethrow any exception the service wrote, reads the result, and recycles
         * both parcels in finally.
         */
        private static class BridgeProxy implements IBridge {
            /**
             * Static, so it is shared by every proxy; when set, it answers calls whose transact
             * returns false.
             */
            public static IBridge defaultImpl;

            BridgeProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * For example, getNameAt(3) sends code FIRST_CALL_TRANSACTION + 8 with the token and
             * then the int 3; the stub's matching case reads 3 back and replies with the marker
             * followed by the name.
             */
            public String getNameAt(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    _data.writeInt(index);
                    // Flags 0 makes a two-way call, so transact blocks until the service's
                    // onTransact has filled _reply.
                    boolean _status = this.remote.transact(TRANSACTION_getNameAt, _data, _reply, 0);
                    // When this branch returns, the finally block still recycles both parcels
                    // before the delegated result reaches the caller.
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        return BridgeStub.getDefaultImpl().getNameAt(index);
                    }
                    // readException throws if the service wrote an exception instead of the
                    // no-exception marker, so the string is read only from a successful reply.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // The parcels come from a pool, so recycling both in finally returns them even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isReady() {
                // isReady does not declare RemoteException, so the whole exchange is wrapped and
                // any RemoteException is rethrown unchecked via sneakyThrow.
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    boolean _result;
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        boolean _status = remote.transact(TRANSACTION_isReady, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            return BridgeStub.getDefaultImpl().isReady();
                        }
                        _reply.readException();
                        // Any non-zero int decodes to true, matching the stub's 1/0 encoding.
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    boolean _status = this.remote.transact(TRANSACTION_isPlaying, _data, _reply, 0);
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        return BridgeStub.getDefaultImpl().isPlaying();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getSessionId() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    String _result;
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        boolean _status = remote.transact(TRANSACTION_getSessionId, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            return BridgeStub.getDefaultImpl().getSessionId();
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

            /**
             * The int read back is whatever the service's getState returned; nothing here checks
             * its range.
             */
            public int getState() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    int _result;
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        boolean _status = remote.transact(TRANSACTION_getState, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            return BridgeStub.getDefaultImpl().getState();
                        }
                        _reply.readException();
                        _result = _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            public void registerCastListener(CastListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean _status =
                            remote.transact(TRANSACTION_registerCastListener, _data, _reply, 0);
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        BridgeStub.getDefaultImpl().registerCastListener(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same exchange as registerCastListener, but this signature lacks RemoteException, so
             * a failure is rethrown unchecked.
             */
            public void registerConferenceListener(ConferenceListener listener) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                        boolean _status =
                                remote.transact(TRANSACTION_registerConferenceListener, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            BridgeStub.getDefaultImpl().registerConferenceListener(listener);
                            return;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public boolean isConnected() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    boolean _result;
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        boolean _status =
                                remote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            return BridgeStub.getDefaultImpl().isConnected();
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * isMuted and isRecording declare RemoteException, so they let it propagate as a
             * checked exception without sneakyThrow.
             */
            public boolean isMuted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_isMuted, _data, _reply, 0);
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        return BridgeStub.getDefaultImpl().isMuted();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_isRecording, _data, _reply, 0);
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        return BridgeStub.getDefaultImpl().isRecording();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void release() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        boolean _status = remote.transact(TRANSACTION_release, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            BridgeStub.getDefaultImpl().release();
                            return;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Only the token is sent; a service-side exception reaches the caller when
             * readException rethrows it.
             */
            public void connect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_connect, _data, _reply, 0);
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        BridgeStub.getDefaultImpl().connect();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reset() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                        boolean _status = remote.transact(TRANSACTION_reset, _data, _reply, 0);
                        if (!_status && BridgeStub.getDefaultImpl() != null) {
                            BridgeStub.getDefaultImpl().reset();
                            return;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * The name is written after the token; the returned string is read only after
             * readException confirms success.
             */
            public String resolveUrl(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(BridgeStub.DESCRIPTOR);
                    _data.writeString(name);
                    boolean _status = remote.transact(TRANSACTION_resolveUrl, _data, _reply, 0);
                    if (!_status && BridgeStub.getDefaultImpl() != null) {
                        return BridgeStub.getDefaultImpl().resolveUrl(name);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            // Rethrows a checked exception from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            /**
             * Every method transacts on this binder, and asBinder returns it.
             */
            private IBinder remote;
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset, so with FIRST_CALL_TRANSACTION equal
         * to 1, getSessionId uses 1 and reset uses 14. The proxy and the stub both read these
         * constants, and a caller and service that number them differently would route calls to
         * the wrong method.
         */
        static final int TRANSACTION_getSessionId = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_isRecording = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isMuted = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getNameAt = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_resolveUrl = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_registerConferenceListener = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_registerCastListener = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 13);
    }
}
