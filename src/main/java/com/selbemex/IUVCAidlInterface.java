package com.selbemex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the UVC camera service (the form aidl generates; the service runs in the app's
 * process, so Stub.asInterface returns the local object).
 */
public interface IUVCAidlInterface extends IInterface {
    boolean PTZControl(int ptz_cmd, int PTZ_offset) throws RemoteException;

    boolean PTZPreset(int op, int preset) throws RemoteException;

    void Release() throws RemoteException;

    boolean Reset() throws RemoteException;

    boolean Start(int width, int height, int max_framerate, int bandwidth, int profile, boolean isvid) throws RemoteException;

    void Stop() throws RemoteException;

    void change_bitrate(int bitrate) throws RemoteException;

    void change_resolution(int width, int height) throws RemoteException;

    int getPTZPosition(int cmd_op) throws RemoteException;

    void registerCallback(IUVCAidlCallback callback) throws RemoteException;

    void request_keyframe(boolean keyframe) throws RemoteException;

    void setPTZPosition(int pan, int tilt, int zoom) throws RemoteException;

    void unregisterCallback(IUVCAidlCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUVCAidlInterface {
        private static final String DESCRIPTOR = "com.selbemex.IUVCAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCAidlInterface asInterface(IBinder obj) {
            return obj == null ? null : (IUVCAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
