/*
 * Wraps a native decoder handle in the WebRTC VideoDecoder interface. decode() hands each encoded
 * buffer to nativeDecode, and this object is passed to nativeCreateDecoder as the consumer whose
 * OnCameraCapturedData receives output frames. OnCameraCapturedData rebuilds each frame with the
 * rotation and capture time saved by the latest decode and forwards it to the stored callback.
 * initDecode must succeed before decode does anything: it creates the native instance if needed,
 * may answer FALLBACK_SOFTWARE, and only then sets running. A frame whose encoded size differs
 * from the current size causes release followed by a fresh initDecode.
 */
package org.webrtc;

import android.os.SystemClock;

import java.nio.ByteBuffer;

public class MT130NativeDecoder implements VideoDecoder, MTDecoderConsumer {

    private static final String TAG = "MT130NativeDecoder";
    private final Object renderedTextureMetadataLock = new Object();
    private boolean force_hard;
    private int width;
    private int height;
    private VideoDecoder.Callback _callback;
    private long native_ins;
    private int rotation;
    /**
     * Written by decode and read by OnCameraCapturedData, so output frames carry the rotation and
     * capture time of the most recent decode call.
     */
    private long captureTimeNs;
    private long frame_rendered;
    /**
     * elapsedRealtime in milliseconds at the last nativeDecode call, which OnCameraCapturedData
     * subtracts to report decode time.
     */
    private long start_time;
    /**
     * Set by each successful initDecode and cleared by the first nativeDecode that returns 0;
     * until then decode rejects non-key frames.
     */
    private boolean keyFrameRequired;
    private int remote_ssrc;
    private boolean running;

    public MT130NativeDecoder(boolean force_hard) {
        this(force_hard, 0);
    }
    public MT130NativeDecoder(boolean force_hard,int remote_ssrc) {
        this.force_hard = force_hard;
        running = false;
        this.remote_ssrc = remote_ssrc;
    }

    public void set_ssrc(int ssrc) {
        this.remote_ssrc = ssrc;
    }

    /**
     * release() zeroes the handle, so initDecode creates a new native instance at the new size and
     * reuses the existing callback; initDecode reads only width and height from the settings.
     */
    private VideoCodecStatus reInitDecode(int newWidth, int newHeight) {
        Logging.w(TAG, "reinitDecode:  newWidth=" + newWidth);
        this.release();
        return this.initDecode(new Settings(4, newWidth, newHeight), _callback);
    }

    @Override
    public void OnCameraCapturedData(VideoFrame videoFrame) {
        if (_callback != null && native_ins != 0) {
            // With decode at 1000 ms and output at 1030 ms this gives 30, which is over 25 and
            // logged as slow; a negative gap is clamped to 0.
            Integer decodeTimeMs = (int) (SystemClock.elapsedRealtime() - start_time);
            if (decodeTimeMs < 0) {
                decodeTimeMs = 0;
            } else if (decodeTimeMs > 25) {
                Logging.e(TAG, "decode() - take too long time to decode:" + decodeTimeMs + " width=" + width + " remote_ssrc=" + remote_ssrc);
            }
            // The check uses the count before the increment, so the 1st, 101st, 201st frame and so
            // on are logged, plus every frame that arrives while not running.
            if (frame_rendered++ % 100 == 0 || !running) {
                Logging.d(TAG, "frame in rendering:" + frame_rendered + " running=" + running + " remote_ssrc=" + remote_ssrc);
            }

            if (native_ins != 0 && running) {
                // The new frame shares the incoming buffer, so a callback that keeps it must
                // retain it before videoFrame.release() below runs.
                VideoFrame renderFrame = new VideoFrame(videoFrame.getBuffer(), rotation, captureTimeNs);
                if (running) {
                    _callback.onDecodedFrame(renderFrame, decodeTimeMs, null);
                }
            }
        }
        // Reached on every path, including when there is no callback or native instance, so each
        // incoming frame is released exactly once here.
        videoFrame.release();
    }

    @Override
    public long createNativeVideoDecoder() {
        return VideoDecoder.super.createNativeVideoDecoder();
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        if (!running) {
            Logging.w(TAG, "illegal state, decoder is not running? Width=" + width);
            return VideoCodecStatus.NO_OUTPUT;
        }
        // An area of 0 (a missing width or height) keeps the current decoder; only a positive,
        // different size reinitializes.
        if (frame.encodedWidth * frame.encodedHeight > 0
                && (frame.encodedWidth != width
                || frame.encodedHeight != height)) {
            VideoCodecStatus st = reInitDecode(frame.encodedWidth, frame.encodedHeight);
            // A failed reinit is passed through, for example FALLBACK_SOFTWARE for a 200x200
            // stream when force_hard is false.
            if (st != VideoCodecStatus.OK) {
                return st;
            }
        }
        if (native_ins != 0 && _callback != null) {
            int ret;
            if (keyFrameRequired && frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
                Logging.e(TAG, "decode() - key frame required first");
                return VideoCodecStatus.NO_OUTPUT;
            }

            rotation = frame.rotation;
            captureTimeNs = frame.captureTimeNs;
            start_time = SystemClock.elapsedRealtime();

            // The native side takes microseconds: a captureTimeNs of 5,000,000 is passed as 5000.
            ret = nativeDecode(native_ins, captureTimeNs / 1000, frame.buffer);
            // 0 counts as success and ends the key-frame wait, -10 becomes ERROR, and any other
            // code becomes NO_OUTPUT.
            if (ret == 0) {
                if (keyFrameRequired) {
                    keyFrameRequired = false;
                }
                return VideoCodecStatus.OK;
            } else if (ret == -10) {
                return VideoCodecStatus.ERROR;
            } else {
                return VideoCodecStatus.NO_OUTPUT;
            }
        }
        Logging.d(TAG, "decode uninitalized, codec: " + (native_ins != 0) + ", callback: " + _callback);
        return VideoCodecStatus.NO_OUTPUT;
    }

    @Override
    public String getImplementationName() {
        return "MT130-nativedecoder";
    }

    public boolean getPrefersLateDecoding() {
        return true;
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        // An existing handle is reused; only release() zeroes it.
        if (native_ins == 0) {
            native_ins = nativeCreateDecoder(this);
        }
        // running stays false until the native init succeeds, so decode returns NO_OUTPUT on every
        // early return below.
        running = false;
        frame_rendered = 0;
        width = settings.width;
        height = settings.height;

        // Without force_hard, areas up to 57,600 pixels fall back: 240x240 falls back, while
        // 320x240 (76,800) continues. On this path the native instance stays allocated and the
        // callback is not stored.
        if (!force_hard && width * height <= 240 * 240) {
            // fallback to software decoder directly.
            Logging.w(TAG, " Low resolution,will fallback to soft decoder :  width=" + width + " height=" + height);
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        }

        if (0 > nativeInitDecode(native_ins, settings.width, settings.height)) {
            Logging.w(TAG, "initDecode native error, will fallback to soft decoder :  width=" + width + " callback=" + (_callback != null));
            return VideoCodecStatus.FALLBACK_SOFTWARE;
        } else {
            Logging.w(TAG, "initDecode success width=" + width + " remote_ssrc=" + remote_ssrc);
        }
        // The callback is stored only on success, so the failure log above reports the previous
        // one.
        _callback = callback;
        keyFrameRequired = true;
        running = true;
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        // Cleared first so that output frames arriving during teardown are not forwarded.
        running = false;
        Logging.d(TAG, "native decoder is releasing, remote_ssrc=" + remote_ssrc + " native id=" + this.native_ins);
        if (native_ins != 0) {
            nativeRelease(native_ins);
            native_ins = 0;
        }
        Logging.d(TAG, "native decoder is released,remote_ssrc=" + remote_ssrc);
        return VideoCodecStatus.OK;
    }

    static native long nativeCreateDecoder(MTDecoderConsumer consumer);

    static native int nativeInitDecode(long ins, int width, int height);

    static native int nativeDecode(long ins, long timestampUs, ByteBuffer bb);

    static native void nativeRelease(long ins);

}
