package com.selbemex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the SIP service (the form aidl generates; the service runs in the app's process, so
 * Stub.asInterface returns the local object).
 */
public interface ISIPAidlInterface extends IInterface {
    void registerCallback(ISIPAidlCallback callback) throws RemoteException;

    void unregisterCallback(ISIPAidlCallback callback) throws RemoteException;

    void makeCall(String from, String sdp) throws RemoteException;

    void endCall() throws RemoteException;

    void answerCall(String sdp) throws RemoteException;

    void sendFurRequest(String gdr) throws RemoteException;

    void sendReinvite(String sdp) throws RemoteException;

    abstract class Stub extends Binder implements ISIPAidlInterface {
        private static final String DESCRIPTOR = "com.selbemex.ISIPAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISIPAidlInterface asInterface(IBinder obj) {
            return obj == null ? null : (ISIPAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
