/*
 * Wraps one native camera instance so that video data, encoder changes and PTZ (pan/tilt/zoom)
 * commands all go through a single native handle. The constructor creates the native instance and
 * gives it an internal forwarder, so the consumer can be swapped later without touching native
 * code. Start, Stop, Reset, forced keyframes and PTZ calls run on the caller's thread. Bitrate
 * changes, resolution changes, unforced keyframes and the final native release all go through one
 * static single-thread executor, so they run in the order they were queued.
 */
package org.webrtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps one native camera instance addressed by native_id. Every call passes that handle through;
 * Release clears it, and calls after Release do nothing.
 * Bitrate and resolution changes, and unforced keyframe requests, are queued rather than run on
 * the caller's thread.
 */
public class UVCH264Camera implements IUVCInterface {
    /**
     * Volatile so that a consumer set by setUVCConsumer on one thread is seen by the forwarder,
     * whichever thread delivers the data.
     */
    private volatile UVCConsumer callback;

    /**
     * Zero means there is no native instance; every method checks for it. Volatile so that zeroing
     * it in Release is seen by calls on other threads.
     */
    private volatile long native_id;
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
     * Static, so every camera instance shares this one thread, and queued work from all cameras
     * runs one task at a time in submission order.
     */
    private final static ExecutorService executor=Executors.newSingleThreadExecutor();

    /**
     * Handed to the native instance in place of the consumer, so setUVCConsumer takes effect.
     * Data arriving while no consumer is set is dropped.
     */
    private final UVCConsumer forwarder = new UVCConsumer() {
        @Override
        public void OnCameraCapturedData(byte[] data, int len, int offset) {
            // Reads the field once into a local, so a concurrent setUVCConsumer(null) between the
            // null check and the call cannot cause a NullPointerException.
            UVCConsumer consumer = callback;
            if (consumer != null) {
                consumer.OnCameraCapturedData(data, len, offset);
            }
        }

        @Override
        public void OnH264Nal(byte[] nal, boolean isH265) {
            UVCConsumer consumer = callback;
            if (consumer != null) {
                consumer.OnH264Nal(nal, isH265);
            }
        }
    };

    public UVCH264Camera(String device, byte unit_id, UVCConsumer consumer) {
        super();
        device_name = device;
        callback = consumer;
        native_id = nativeCreateInstance(device, unit_id, forwarder);
        connected = false;
    }

    @Override
    public void setUVCConsumer(UVCConsumer consumer) {
        callback = consumer;
    }

    @Override
    public void Release() {
        final long id = native_id;
        // The handle is zeroed before the native release is queued, so a second Release returns at
        // the zero check, and other calls stop using the handle.
        native_id = 0;
        if (id == 0)
            return;
        // Queued behind the changes already pending, and waited for: callers open the same
        // device again straight after Release.
        try {
            // get() blocks until the task has run; an exception thrown by the task, or an
            // interruption of the wait, ends up in the catch and is only logged.
            executor.submit(()->{nativeRelease(id);}).get();
        } catch (Exception e) {
            Logging.e("UVCH264Camera", "release failed", e);
        }
    }

    @Override
    public boolean Start(int width, int height, int framerate, int bitrate, int profile, boolean use_h265) {
        // A zero handle means native creation gave nothing, or the instance was released.
        if (native_id == 0)
            return false;

        boolean ret= nativeOpenDevice(native_id, width, height, framerate, bitrate, profile, use_h265);
        // A failed open leaves connected as it was.
        if (ret==true) connected=true;
        return ret;
    }

    @Override
    public void Stop() {
        if (native_id == 0)
            return;
        nativeStop(native_id);
    }

    @Override
    public boolean Reset() {
        if (native_id == 0)
            return false;
        return nativeReset(native_id);
    }

    @Override
    public void change_bitrate(int bitrate) {
        final long id = native_id;
        // The task captures the handle at call time. Release queues behind this task, so the
        // change reaches native code before the instance is freed.
        if (id != 0)
            runOnExecutor(()->{nativeChangeBitrate(id, bitrate);});
    }

    @Override
    public void change_resolution(int width, int height) {
        final long id = native_id;
        if (id != 0)
            runOnExecutor(()->{nativeChangeResolution(id, width, height);});
    }

    /**
     * Public and static, so other code can put work on the same thread as these camera changes.
     */
    public static void runOnExecutor(Runnable runnable)
    {
        executor.execute(runnable);
    }

    @Override
    public void request_keyframe(boolean force_now) {
        final long id = native_id;
        if (id == 0)
            return;
        // A forced request calls native code right away on the caller's thread; otherwise it waits
        // behind any pending bitrate or resolution changes.
        if (force_now == true)
            nativeRequestKeyframe(id);
        else
            runOnExecutor(()-> {nativeRequestKeyframe(id);});
    }

    @Override
    public boolean PTZControl(int type, int action) {
        if (native_id == 0)
            return false;
        return nativePTZControl(native_id, type, action);
    }

    @Override
    public boolean PTZPreset(int type, int action) {
        if (native_id == 0)
            return false;
        return nativePTZPreset(native_id, type, action);
    }

    @Override
    public int getPTZPosition(int type) {
        // Returns 0 once released or never created.
        if (native_id == 0)
            return 0;
        return nativeGetPTZPosition(native_id, type);
    }

    @Override
    public void setPTZPosition(int type, int pos1, int pos2) {
        if (native_id == 0)
            return;
        nativeSetPTZPosition(native_id, type, pos1, pos2);
    }
}
