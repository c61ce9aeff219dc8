/*
 * Bound service that exposes the HDMI client's native functions over AIDL and relays each of its
 * info messages to every registered callback. onCreate installs the message listener on
 * HDMIClient, and onDestroy removes it and kills the callback list. Context creation runs on a new
 * thread, while destruction runs on the calling binder thread. Both hold mHdmiLock, and a
 * generation counter lets a destroy cancel any creation that was requested before it but has not
 * yet run.
 */
package com.selbemex.nsthdmi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.potevio.decodercapatest.IHdmiAidlCallback;
import com.potevio.decodercapatest.IHdmiAidlInterface;
import com.potevio.decodercapatest.hdmi.HDMIClient;
import com.potevio.decodercapatest.hdmi.HDMIInfoListener;

public class HdmiService extends Service {
    private final String TAG = HdmiService.class.getSimpleName();
    /**
     * RemoteCallbackList drops clients whose binder has died, so a crashed client does not stay
     * registered.
     */
    private RemoteCallbackList<IHdmiAidlCallback> mRemoteCallbackList = new RemoteCallbackList<>();

    private HDMIInfoListener mHdmiMsgLister;

    // orders native context creation and destruction; bumped by every destroy
    private final Object mHdmiLock = new Object();
    private int mHdmiGeneration;

    {
        // forwards every HDMI client message to all registered callbacks
        mHdmiMsgLister = msg -> {
            Log.e(TAG, "infoCallBack msg is:" + msg);

            // beginBroadcast takes a snapshot of the list and must be paired with finishBroadcast;
            // a RemoteException is caught per client, so one failing client does not stop delivery
            // to the rest.
            int size = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < size; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onResponMessage(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mRemoteCallbackList.finishBroadcast();
        };
    }

    public HdmiService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        hdBinder = new HdmiServiceBinder();
        return hdBinder;
    }

    @Override
    public void onCreate() {
        // The listener is set before any client can bind, so no message is missed once callbacks
        // are registered.
        HDMIClient.setHDMIInfoListener(mHdmiMsgLister);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        HDMIClient.setHDMIInfoListener(null);
        mRemoteCallbackList.kill();
        super.onDestroy();
    }


    class HdmiServiceBinder extends IHdmiAidlInterface.Stub {


        @Override
        public void registerCallback(IHdmiAidlCallback callBack) throws RemoteException {
            Log.i(TAG, "callBack:" + callBack);
            Log.i(TAG, "mRemoteCallbackList:" + mRemoteCallbackList);

            if (null == mRemoteCallbackList) {
                Toast.makeText(getApplicationContext(), "mRemoteCallbackList==null", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "mRemoteCallbackList==null");
                return;
            }

          // A null callback is ignored rather than registered.
          if (null != callBack) {
                mRemoteCallbackList.register(callBack);
            }
        }

        @Override
        public void unregisterCallback(IHdmiAidlCallback callBack) {
            if (null != callBack) {
                mRemoteCallbackList.unregister(callBack);
            }
        }

        @Override
        public void sendMessage(String msg) throws RemoteException {
            HDMIClient.nstStreamInfo(msg);
        }



        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

        }

        @Override
        public void changeCodec(String msg) throws RemoteException {
            // Sends the same native call as sendMessage.
            HDMIClient.nstStreamInfo(msg);
        }

        @Override
        public void changeCodecParam(String msg) throws RemoteException {
            HDMIClient.changeCodecParamsJNI(msg);
        }

        @Override
        public void createHdmiContext(String s) throws RemoteException {
            Log.e(TAG, "HdmiService   initRtspClient start..");
            final int gen;
            synchronized (mHdmiLock) {
                // Example: gen is read as 3; if a destroy takes the lock first, the generation
                // becomes 4 and the thread skips init. If the thread takes the lock first, init
                // runs and the later destroy tears that context down.
                gen = mHdmiGeneration;
            }
            new Thread(() -> {
                synchronized (mHdmiLock) {
                    if (gen == mHdmiGeneration) {
                        // Init runs under the lock, so a concurrent destroy waits until it
                        // finishes.
                        HDMIClient.initHdmiClient(s);
                    }
                }
            }).start();
        }

        @Override
        public void destoryHdmiContext() throws RemoteException {
            Log.e(TAG, "HdmiService  destoryHdmiContext start..");
            synchronized (mHdmiLock) {
                // The generation is raised under the same lock as the native destroy, so any
                // creation still waiting is cancelled.
                mHdmiGeneration++;
                HDMIClient.hdmiClientNstDetory();
            }
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private HdmiServiceBinder hdBinder;

}
