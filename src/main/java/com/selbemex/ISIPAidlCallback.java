package com.selbemex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface of the SIP service (the form aidl generates; the service runs in the app's
 * process, so Stub.asInterface returns the local object).
 */
public interface ISIPAidlCallback extends IInterface {
    void onDecline(String message) throws RemoteException;

    void onCallDisconnect(String message) throws RemoteException;

    void setRemoteSDP(String sdp, boolean ack) throws RemoteException;

    String getLocalSDP() throws RemoteException;

    String onReInvite(String remotesdp) throws RemoteException;

    void requestKeyFrame(boolean isMain) throws RemoteException;

    abstract class Stub extends Binder implements ISIPAidlCallback {
        private static final String DESCRIPTOR = "com.selbemex.ISIPAidlCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISIPAidlCallback asInterface(IBinder obj) {
            return obj == null ? null : (ISIPAidlCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
