/*
 * Client-side adapter that implements IUVCInterface by forwarding each call over binder to
 * UVCService and relays the frames the service pushes back to a UVCConsumer. The constructor binds
 * to the service. Once connected, it registers an AIDL callback whose two methods pass captured
 * data and H.264 NAL units to the consumer set through setUVCConsumer. Remote failures are printed
 * and turned into default results (false, 0 or nothing), and Reset, Start and request_keyframe
 * also start a new bind after a RemoteException.
 */
package com.selbemex.uvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.selbemex.IUVCAidlCallback;
import com.selbemex.IUVCAidlInterface;

import org.webrtc.IUVCInterface;
import org.webrtc.UVCConsumer;

public class UVCInterface implements IUVCInterface {
    private Context context;
    /**
     * Set only in onServiceConnected, so every forwarding method expects the connection to have
     * completed first; onBindingDied sets it back to null.
     */
    private IUVCAidlInterface uvcService;
    /**
     * Read on each incoming frame, so the consumer can be set or replaced after binding; while it
     * is null, frames are dropped.
     */
    private UVCConsumer consumer;

    private ServiceConnection uvcClientConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            uvcService = IUVCAidlInterface.Stub.asInterface(binder);
            try {
                // Registration happens once per connection, and a reconnect registers the same
                // callback object again.
                uvcService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                if (uvcService != null) {
                    // Uses the same callback object as registerCallback, so the service-side list
                    // can find the entry.
                    uvcService.unregisterCallback(callback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            uvcService = null;
        }

        @Override
        public void onNullBinding(ComponentName name) {

        }
    };

    /**
     * Binder stub the service calls for each frame; it only forwards to the consumer.
     */
    private IUVCAidlCallback callback = new IUVCAidlCallback.Stub() {

        @Override
        public void OnCameraCapturedData(byte[] data, int len, int offset) {
            if (consumer != null) {
                consumer.OnCameraCapturedData(data, len, offset);
            }
        }

        @Override
        public void OnH264Nal(byte[] h264_nal, boolean key_frame) {
            if (consumer != null) {
                consumer.OnH264Nal(h264_nal, key_frame);
            }
        }
    };

    public UVCInterface(Context context) {
        this.context = context;
        this.bindService();
    }

    @Override
    public boolean PTZControl(int ptz_cmd, int PTZ_offset) {
        try {
            return uvcService.PTZControl(ptz_cmd, PTZ_offset);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // false covers both a thrown remote call and a failure reported by the service, so callers
        // cannot tell them apart.
        return false;
    }

    @Override
    public boolean PTZPreset(int ptz_cmd, int preset) {
        try {
            return uvcService.PTZPreset(ptz_cmd, preset);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void Release() {
        try {
            uvcService.Release();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean Reset() {
        try {
            return uvcService.Reset();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException here also starts a new bind, but the current call still returns
            // false and is not retried.
            bindService();
        }

        return false;
    }

    @Override
    public boolean Start(int width, int height, int max_framerate, int bandwidth, int profile, boolean isvid) {
        try {
            return uvcService.Start(width, height, max_framerate, bandwidth, profile, isvid);
        } catch (RemoteException e) {
            e.printStackTrace();
            bindService();
        }

        return false;
    }

    @Override
    public void Stop() {
        try {
            uvcService.Stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Explicit intent for UVCService. BIND_AUTO_CREATE creates the service if it is not running,
     * and the connection result arrives later in uvcClientConn.
     */
    public void bindService() {
        Intent intent = new Intent(context, UVCService.class);
        intent.setAction("com.selbemex.service.uvc.action");
        context.bindService(intent, uvcClientConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void change_bitrate(int bandwidth) {
        try {
            uvcService.change_bitrate(bandwidth);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void change_resolution(int width, int height) {
        try {
            uvcService.change_resolution(width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPTZPosition(int ptz_cmd) {
        try {
            return uvcService.getPTZPosition(ptz_cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The service itself returns -1 when no camera is open, so 0 here means the remote call
        // threw.
        return 0;
    }

    @Override
    public void request_keyframe(boolean keyframe) {
        try {
            uvcService.request_keyframe(keyframe);
        } catch (RemoteException e) {
            e.printStackTrace();
            this.bindService();
        }
    }

    @Override
    public void setPTZPosition(int pan, int tilt, int zoom) {
        try {
            uvcService.setPTZPosition(pan, tilt, zoom);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUVCConsumer(UVCConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Takes its own Context argument, which should be the one the constructor bound with, since
     * unbinding uses the same connection object.
     */
    public void unbindService(Context context) {
        context.unbindService(uvcClientConn);
    }
}
