package org.webrtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps one native camera instance addressed by native_id. Every call passes that handle through.
 * Bitrate and resolution changes, and unforced keyframe requests, are queued rather than run on
 * the caller's thread.
 */
public class UVCH264Camera implements IUVCInterface {
    private UVCConsumer callback;

    private long native_id;
    private String device_name;

    static native long nativeCreateInstance(String device, byte unit_id, UVCConsumer consumer);

    static native void nativeRelease(long id);

    static native boolean nativeOpenDevice(long id, int width, int height, int framerate, int bitrate, int profile, boolean use_h265);

    static native void nativeStop(long id);

    static native boolean nativeReset(long id);

    static native void nativeRequestKeyframe(long id);

    static native void nativeChangeBitrate(long id, int bitrate);

    static native void nativeChangeResolution(long id, int width, int height);

    static native boolean nativePTZControl(long id, int type, int action);

    static native boolean nativePTZPreset(long id, int type, int action);

    static native int nativeGetPTZPosition(long id, int type);

    static native void nativeSetPTZPosition(long id, int type, int pos1, int pos2);

    private boolean connected;
    /**
     * One static single-thread executor serves all instances, so queued camera changes run one at
     * a time in the order they were submitted.
     */
    private final static ExecutorService executor=Executors.newSingleThreadExecutor();

    public UVCH264Camera(String device, byte unit_id, UVCConsumer consumer) {
        super();
        device_name = device;
        callback = consumer;
        native_id = nativeCreateInstance(device, unit_id, consumer);
        connected = false;
    }

    @Override
    public void setUVCConsumer(UVCConsumer consumer) {
        callback = consumer;
    }

    @Override
    public void Release() {
        nativeRelease(native_id);
    }

    @Override
    public boolean Start(int width, int height, int framerate, int bitrate, int profile, boolean use_h265) {
        // A zero handle means native creation gave nothing. Start is the only method that checks
        // for it.
        if (native_id == 0)
            return false;

        boolean ret= nativeOpenDevice(native_id, width, height, framerate, bitrate, profile, use_h265);
        // connected is only ever set to true here, and nothing in this class clears it.
        if (ret==true) connected=true;
        return ret;
    }

    @Override
    public void Stop() {
        nativeStop(native_id);
    }

    @Override
    public boolean Reset() {
        return nativeReset(native_id);
    }

    @Override
    public void change_bitrate(int bitrate) {
        runOnExecutor(()->{nativeChangeBitrate(native_id, bitrate);});
    }

    @Override
    public void change_resolution(int width, int height) {
        runOnExecutor(()->{nativeChangeResolution(native_id, width, height);});
    }

    public static void runOnExecutor(Runnable runnable)
    {
        executor.execute(runnable);
    }

    @Override
    public void request_keyframe(boolean force_now) {
        // A forced request calls native code on the caller's thread. Otherwise it waits behind any
        // queued bitrate or resolution change.
        if (force_now == true)
            nativeRequestKeyframe(native_id);
        else
            runOnExecutor(()-> {nativeRequestKeyframe(native_id);});
    }

    @Override
    public boolean PTZControl(int type, int action) {
        return nativePTZControl(native_id, type, action);
    }

    @Override
    public boolean PTZPreset(int type, int action) {
        return nativePTZPreset(native_id, type, action);
    }

    @Override
    public int getPTZPosition(int type) {
        return nativeGetPTZPosition(native_id, type);
    }

    @Override
    public void setPTZPosition(int type, int pos1, int pos2) {
        nativeSetPTZPosition(native_id, type, pos1, pos2);
    }
}
