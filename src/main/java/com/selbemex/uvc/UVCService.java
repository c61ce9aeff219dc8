/*
 * Bound service that owns a UVCH264Camera, exposes it to clients through an AIDL binder, and fans
 * each camera callback out to every registered client callback. onBind loads size, frame rate and
 * bandwidth from preferences, picks a /dev/video node and starts the camera on a worker thread one
 * second later; onUnbind cancels pending work and closes the camera. The camera reports back
 * through this class as its UVCConsumer, and every H.264 NAL re-arms a 10-second watchdog that
 * closes, resets and restarts the camera when output stops. startCamera, closeCamera and the
 * binder's Start share the service's monitor.
 */
package com.selbemex.uvc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.selbemex.IUVCAidlCallback;
import com.selbemex.IUVCAidlInterface;
import com.selbemex.SELBEMEXPreferences;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.webrtc.UVCConsumer;
import org.webrtc.UVCH264Camera;

public class UVCService extends Service implements UVCConsumer {

    private final String TAG = UVCService.class.getSimpleName();
    /**
     * Unit id passed to the main camera; resetCamera uses 0 for its temporary instance.
     */
    private byte bunit_id = 0;
    private String camera_name;
    /**
     * True only between a successful native Start and closeCamera; startCamera loops until it is
     * set.
     */
    private boolean camera_opened;
    /**
     * Defaults hold only until onBind replaces width, height, framerate and bitrate from
     * preferences; profile and ish265 change only through the binder's Start.
     */
    private int width = 1920;
    private int height = 1080;
    private int framerate = 30;
    private int bitrate = 2 * 1024;
    private int profile = 8;
    private boolean ish265;
    private UVCH264Camera mCamera;

    /**
     * Holds the clients' callbacks; every broadcast must be bracketed by beginBroadcast and
     * finishBroadcast.
     */
    private RemoteCallbackList<IUVCAidlCallback> remoteCallbackList = new RemoteCallbackList<IUVCAidlCallback>();
    /**
     * Bound to the looper of the thread that constructs the service; the watchdog and the delayed
     * start both run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Watchdog that runs only after 10 s without an H.264 NAL, since each NAL cancels and re-posts
     * it. It does nothing unless camera_opened is true, and a failed reset leaves the camera
     * closed.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (camera_opened) {
                closeCamera();
                if (resetCamera()) {
                    startCamera();
                } else {
                    Log.d(TAG, "reset camera failed");
                }
            }
        }
    };

    /**
     * Each method forwards to mCamera when it exists; most return false, -1 or nothing when it
     * does not.
     */
    IUVCAidlInterface.Stub binder = new IUVCAidlInterface.Stub() {
        @Override
        public boolean PTZControl(int ptz_cmd, int PTZ_offset) throws RemoteException {
            Log.d(TAG, "PTZControl command:" + ptz_cmd + " step:" + PTZ_offset);
            if (UVCService.this.mCamera == null)
                return false;

            return UVCService.this.mCamera.PTZControl(ptz_cmd, PTZ_offset);
        }

        @Override
        public boolean PTZPreset(int op, int preset) throws RemoteException {
            Log.d(TAG, "PTZPreset command:" + op + " number:" + preset);
            if (UVCService.this.mCamera == null)
                return false;

            return UVCService.this.mCamera.PTZPreset(op, preset);
        }

        @Override
        public void Release() throws RemoteException {
            Log.d(TAG, "Release");
            if (UVCService.this.mCamera == null)
                return;

            UVCService.this.mCamera.Release();
        }

        @Override
        public boolean Reset() throws RemoteException {
            Log.d(TAG, "Reset");
            // With no camera, the reset goes through a temporary camera instance whose result is
            // discarded, and true is returned regardless.
            if (UVCService.this.mCamera == null) {
                UVCService.this.resetCamera();
            } else {
                return UVCService.this.mCamera.Reset();
            }

            return true;
        }

        @Override
        public boolean Start(int width, int height, int max_framerate, int bandwidth, int profile, boolean isvid) throws RemoteException {
            // Parameters are stored before the lock is taken, so a later startCamera or watchdog
            // restart uses them.
            UVCService.this.width = width;
            UVCService.this.height = height;
            UVCService.this.framerate = max_framerate;
            UVCService.this.bitrate = bandwidth;
            UVCService.this.profile = profile;
            UVCService.this.ish265 = isvid;
            Log.d(TAG, "Start width:" + width + " height:" + height + " framerate:" + max_framerate + " bitrate:" + bandwidth + " profile:" + profile);
            // Shares the monitor with startCamera and closeCamera, so this waits while a start
            // retry loop is running. An open camera is reconfigured in place; otherwise
            // startCamera runs on the binder thread and blocks until the camera opens or the loop
            // gives up.
            synchronized (UVCService.this) {
                if (UVCService.this.camera_opened) {
                    change_resolution(width, height);
                    change_bitrate(bandwidth);
                } else {
                    startCamera();
                }
            }
            return true;
        }

        @Override
        public void Stop() throws RemoteException {
            Log.d(TAG, "Stop");
            if (UVCService.this.mCamera == null)
                return;

            UVCService.this.mCamera.Stop();
        }

        @Override
        public void change_bitrate(int bitrate) throws RemoteException {
            if (UVCService.this.mCamera == null) {
                Log.d(TAG, "camera not opened, error to change bitrate:" + bitrate);
                return;
            }
            Log.d(TAG, "change_bitrate:" + bitrate);
            UVCService.this.mCamera.change_bitrate(bitrate);
        }

        @Override
        public void change_resolution(int width, int height) throws RemoteException {
            Log.d(TAG, "change_resolution width:" + width + " height:" + height);
            if (UVCService.this.mCamera == null)
                return;

            UVCService.this.mCamera.change_resolution(width, height);
        }

        @Override
        public int getPTZPosition(int cmd_op) {
            if (UVCService.this.mCamera == null) {
                Log.d(TAG, "camera not opened, error to getPTZPosition");
                return -1;
            }
            Log.d(TAG, "getPTZPosition");
            return UVCService.this.mCamera.getPTZPosition(cmd_op);
        }

        @Override
        public void registerCallback(IUVCAidlCallback callback) throws RemoteException {
            Log.d(TAG, "registerCallback");
            remoteCallbackList.register(callback);
        }

        @Override
        public void request_keyframe(boolean keyframe) {
            if (UVCService.this.mCamera == null) {
                Log.d(TAG, "camera not opened, error to request keyframe");
                return;
            }
            Log.d(TAG, "request_keyframe force:" + keyframe);
            UVCService.this.mCamera.request_keyframe(keyframe);
        }

        @Override
        public void setPTZPosition(int pan, int tilt, int zoom) {
            if (UVCService.this.mCamera == null) {
                Log.d(TAG, "camera not opened, error to setPTZPosition p:" + pan + " t:" + tilt + " z:" + zoom);
                return;
            }
            Log.d(TAG, "setPTZPosition");
            UVCService.this.mCamera.setPTZPosition(pan, tilt, zoom);
        }

        @Override
        public void unregisterCallback(IUVCAidlCallback callback) throws RemoteException {
            Log.d(TAG, "unregisterCallback");
            remoteCallbackList.unregister(callback);
        }
    };


    /**
     * Stop is sent only to an opened camera, but any existing instance is released, including one
     * left over from a failed start.
     */
    private synchronized void closeCamera() {
        Log.d(TAG, "close camera");
        if (camera_opened) {
            mCamera.Stop();
        }

        camera_opened = false;

        if (mCamera != null) {
            mCamera.Release();
            mCamera = null;
        }
    }

    /**
     * Returns the first of /dev/video0 to /dev/video9 that exists and is not a directory; if only
     * /dev/video2 exists, it returns /dev/video2, and with none present it falls back to
     * /dev/video0.
     */
    private String getDefaultH264Camera() {
        // Scan all video index.
        for (int i = 0; i < 10 ; i++) {
            // Search for a usb camera.
            String name = "/dev/video" + i;
            File file = new File(name);
            if (file.exists() && !file.isDirectory()) {
                return name;
            }
        }

        return "/dev/video0";
    }

    /**
     * Uses a short-lived camera on camera_name with unit id 0, so the reset does not touch
     * mCamera; the temporary instance is released whatever the result.
     */
    private boolean resetCamera() {
        UVCH264Camera mResetCamera = new UVCH264Camera(camera_name, (byte) 0, this);
        boolean reset_ret = mResetCamera.Reset();
        mResetCamera.Release();
        return reset_ret;
    }

    /**
     * Failure counter for the current startCamera run, reset to 0 when the run starts.
     */
    private int tried;

    /**
     * Retries until the camera opens or a limit is hit. Each failed round sleeps, then rescans the
     * device name, so a device that appears at another index is picked up.
     */
    private synchronized void startCamera() {
        tried = 0;
        final int MAX_TRIED = 4;
        int maxTried = MAX_TRIED;

        while (!camera_opened) {
            // init new camera
            if (mCamera == null) {
                mCamera = new UVCH264Camera(camera_name, bunit_id, UVCService.this);

            }

            if (mCamera != null && !camera_opened) {
                try {
                    // A false return releases the instance, so the next round builds a new one.
                    // With resets failing, failures 1 and 2 try a reset (tried 0→1, 1→2), failures
                    // 3 to 5 only count (up to 5), and failure 6 sees 5 > 4 and stops. If a reset
                    // succeeds on failure 1, tried becomes 4 and the limit 18, and the loop stops
                    // at failure 17.
                    if (!mCamera.Start(width, height, framerate, bitrate, profile, ish265)) { // set resolution and bitrate
                        Log.e(TAG, "native start error");
                        mCamera.Release();
                        mCamera = null;
                        if (tried > maxTried) {
                            break;
                        }
                        // the reset attempt is decided on the count before this failure
                        if (tried++ < 2) {
                            if (resetCamera()) {
                                tried += 3;
                                maxTried = 18;
                            }
                            else if (tried >=3) {
                                Log.e(TAG, "uvc camera can not be reset, disable it!");
                                break;
                            }
                        }
                    }
                    else {
                        camera_opened = true;
                    }
                } catch (Exception e) {
                    // An exception keeps mCamera and counts as a try, so the next round
                    // tries the same object again.
                    Log.e(TAG, "UVC Camera H264 encoder open failed!", e);
                    // The check comes before the increment, so with exceptions alone, the sixth
                    // one sees 5 > 4 and ends the loop.
                    if (tried++ > maxTried) {
                        break;
                    }
                }

                if (camera_opened) {
                    Log.e(TAG, "UVC Camera H264 encoder open succeeded!");
                    break;
                }
            }

            try {
                // Reached only after a failed round, because success breaks out above; together
                // the two pauses put about 3.1 s between attempts.
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
            }

            if (!camera_opened) {
                try {
                    TimeUnit.MILLISECONDS.sleep(3000);
                } catch (InterruptedException e) {
                }

                // The new name takes effect only when the next round creates a camera, because
                // only a null mCamera is rebuilt.
                camera_name = getDefaultH264Camera();
            }

        }

    }

    @Override
    public void OnCameraCapturedData(byte[] data, int len, int offset) {
        // Each registered client gets the frame in turn; one client's RemoteException is printed
        // and the rest still receive the frame.
        int N = remoteCallbackList.beginBroadcast();

        try {
            for (int i = 0; i < N; i++) {
                try {
                    IUVCAidlCallback callback = remoteCallbackList.getBroadcastItem(i);
                    callback.OnCameraCapturedData(data, len, offset);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // finishBroadcast must follow every beginBroadcast, even when a callback throws, hence
            // the finally.
            remoteCallbackList.finishBroadcast();
            data = null;
        }
    }

    @Override
    public void OnH264Nal(byte[] h264_nal, boolean key_frame) {
        // Re-arms the watchdog, so as long as NALs keep arriving, resetRunnable never runs.
        mHandler.removeCallbacks(resetRunnable);
        mHandler.postDelayed(resetRunnable, 10000l);

        int N = remoteCallbackList.beginBroadcast();

        try {
            for (int i = 0; i < N; i++) {
                try {
                    IUVCAidlCallback callback = remoteCallbackList.getBroadcastItem(i);
                    callback.OnH264Nal(h264_nal, key_frame);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            remoteCallbackList.finishBroadcast();
            h264_nal = null;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Read on each bind, overwriting the defaults or values from an earlier Start.
        SELBEMEXPreferences selbemexPrefs = new SELBEMEXPreferences(this);
        width = selbemexPrefs.getVideoWidthCamera();
        height = selbemexPrefs.getVideoHeightCamera();
        framerate = selbemexPrefs.getFpsCamera();
        bitrate = selbemexPrefs.getBandwidthCamera();

        camera_name = getDefaultH264Camera();
        // Delayed by 1 s, then run on a worker thread. The binder is returned at once, so clients
        // connect before the camera is open.
        mHandler.postDelayed(() -> {
            // startCamera can block through many retries, so it runs on its own thread rather than
            // the handler's.
            new Thread(() -> startCamera()).start();
        }, 1000l);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the pending delayed start and the watchdog before closing the camera.
        mHandler.removeCallbacksAndMessages(null);
        closeCamera();
        return super.onUnbind(intent);
    }
}
