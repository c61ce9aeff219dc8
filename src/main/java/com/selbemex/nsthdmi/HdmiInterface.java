/*
 * Binds to HdmiService in the same app and forwards HDMI context and codec calls to it over the
 * AIDL interface. The constructor starts the bind, and onServiceConnected stores the proxy in
 * hdmiService and registers mCallback, so service messages reach onResponMessage. That callback
 * destroys the HDMI context once a message reports the outcome of an update. Each forwarding
 * method checks hdmiService for null first, and each prints and swallows a RemoteException, so
 * callers never see a failure.
 */
package com.selbemex.nsthdmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.potevio.decodercapatest.IHdmiAidlCallback;
import com.potevio.decodercapatest.IHdmiAidlInterface;

import org.webrtc.IHdmiInterface;

/**
 * Client side of HdmiService. It binds on construction and forwards calls over AIDL. Binding
 * completes asynchronously; until onServiceConnected has set hdmiService, the other methods do
 * nothing.
 */
public class HdmiInterface implements IHdmiInterface {

    private final String TAG = HdmiInterface.class.getSimpleName();

    public static final String HDMI_URL = "rtsp://10.10.10.10/live.sdppcm";


    /**
     * Binding starts here, but the proxy is still null when the constructor returns; calls made
     * before onServiceConnected are dropped, not queued.
     */
    public HdmiInterface(Context context) {
        bindService(context);
    }


    @Override
    public void createHdmiContext(String s) {
        try {
            if (null != hdmiService) {
                hdmiService.createHdmiContext(s);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destoryHdmiContext() {
        try {
            if (null != hdmiService) {
                hdmiService.destoryHdmiContext();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeCodecParam(String codec) {
        try {
            if (null != hdmiService) {
                hdmiService.changeCodecParam(codec);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void bindService(Context context) {
        Intent intent = new Intent(context, HdmiService.class);
        // The explicit component picks the service, and BIND_AUTO_CREATE creates it if it is not
        // already running.
        intent.setAction("com.selbemex.service.nsthdmi.action");
        context.bindService(intent, hdmiClientConn, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        // Must receive the same hdmiClientConn instance that bindService used, because Android
        // matches a binding by its connection object.
        context.unbindService(hdmiClientConn);
    }

    @Override
    public void changeCodec(String s) {
        try {
            if (null != hdmiService) {
                hdmiService.changeCodec(s);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written only by the connection callbacks and read by each forwarding method; null means no
     * usable connection.
     */
    private IHdmiAidlInterface hdmiService;
    private ServiceConnection hdmiClientConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            hdmiService = IHdmiAidlInterface.Stub.asInterface(service);
            try {
                // The callback is registered as soon as the proxy is stored, so HDMI messages
                // start reaching mCallback right after the connection is made.
                hdmiService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Clearing the field turns every forwarding method back into a no-op.
            hdmiService = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // Runs only while hdmiService is still set: it destroys the context first, then
                // unregisters the callback.
                if (null != hdmiService) {
                    hdmiService.destoryHdmiContext();
                    hdmiService.unregisterCallback(mCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };



    private IHdmiAidlCallback mCallback = new IHdmiAidlCallback.Stub() {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void onResponMessage(String msg) throws RemoteException {
            Log.e(TAG, "mCallback  msg is:" + msg);
            // The message must be non-empty, contain "update", and contain "succ" or "failed"; for
            // example "update failed" matches and "update started" does not. Both outcomes destroy
            // the context.
            if (!TextUtils.isEmpty(msg) && msg.contains("update") && (msg.contains("succ") || msg.contains("failed"))) {
                try {
                    if (null != hdmiService) {
                        hdmiService.destoryHdmiContext();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "HDMI device is upgraded successful");
            }
        }
    };

}
