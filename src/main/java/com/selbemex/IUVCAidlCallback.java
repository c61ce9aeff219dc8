package com.selbemex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface of the UVC camera service (the form aidl generates; the service runs in the
 * app's process, so Stub.asInterface returns the local object).
 */
public interface IUVCAidlCallback extends IInterface {
    void OnCameraCapturedData(byte[] data, int len, int offset) throws RemoteException;

    void OnH264Nal(byte[] h264_nal, boolean key_frame) throws RemoteException;

    abstract class Stub extends Binder implements IUVCAidlCallback {
        private static final String DESCRIPTOR = "com.selbemex.IUVCAidlCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCAidlCallback asInterface(IBinder obj) {
            return obj == null ? null : (IUVCAidlCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
