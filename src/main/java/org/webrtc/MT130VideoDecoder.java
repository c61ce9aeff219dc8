/*
 * Places a queue between MT130NativeDecoder output and a downstream callback, with one shared
 * instance for each value of the group flag. initDecode stores a caller-chosen flag. decode
 * forwards a frame only when the caller passes that same flag, and each decoded frame is retained
 * and queued under the flag current at that time. deliverDecodedImage, called separately by a
 * consumer, takes one queued frame, hands it to the callback if its flag still matches, and then
 * releases it. A successful initDecode drains the queue, so frames from an earlier session are
 * released without being delivered.
 */
package org.webrtc;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

class MT130VideoDecoder implements VideoDecoder.Callback {
    private static final String TAG = "MT130VideoDecoder";
    private final MT130NativeDecoder real_decoder;
    private final BlockingDeque<MyFrameInfo> frameinfos;
    private int width;
    private int height;
    private VideoDecoder.Callback callback;
    private boolean initialized;
    private long shared_flag;
    private Integer current_decodeTimeMs;
    private int frame_decoded;
    private int frame_received;

    private static MT130VideoDecoder instancePresentation;
    private static MT130VideoDecoder instance1080;
    /**
     * Synchronized so that concurrent first calls create a single instance for each branch; the
     * true and false instances are separate and are never cleared.
     */
    public static  synchronized MT130VideoDecoder getInstance(boolean groups){
        if (groups) {
            if (null == instancePresentation) {
                instancePresentation = new MT130VideoDecoder();
            }
            return instancePresentation;
        } else {
            if (null == instance1080) {
                instance1080 = new MT130VideoDecoder();
            }
            return instance1080;
        }
    }

    private  MT130VideoDecoder() {
        // force_hard is false, so small resolutions make initDecode return FALLBACK_SOFTWARE.
        this.real_decoder = new MT130NativeDecoder(false);
        frameinfos = new LinkedBlockingDeque<MyFrameInfo>();
    }
    /**
     * Called only from finalize in this class.
     */
    private VideoCodecStatus releaseInternal() {
            initialized = false;
            real_decoder.release();
            callback = null;
            return VideoCodecStatus.OK;
    }
    /**
     * Leaves the shared instance and its native decoder running; teardown happens only in
     * releaseInternal.
     */
    public VideoCodecStatus release() {
            return VideoCodecStatus.OK;
    }
    public VideoCodecStatus decode(
            EncodedImage frame,
            VideoDecoder.DecodeInfo info,
            long shared_flag) {
        // A caller holding a stale flag gets OK, but its frame is dropped without decoding.
        if (shared_flag != this.shared_flag) {
            Logging.w(TAG, "decoder not matched!");
            return VideoCodecStatus.OK;
        }
        if (!initialized) {
            Logging.w(TAG, "decoder not initialized!");
            return VideoCodecStatus.ERROR;
        }
        frame_received++;
        return real_decoder.decode(frame, info);
    }
    @Override
    public void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp) {
        if (frame == null) {
            return;
        }
        if (!initialized || callback == null) {
            return;
        }
        // The retain keeps the buffer alive after MT130NativeDecoder releases its own frame on
        // return; the matching release happens in deliverDecodedImage or in the drain in
        // initDecode.
        frame.retain();
        frameinfos.offer(new MyFrameInfo(frame, this.shared_flag, decodeTimeMs));
    }
    public void deliverDecodedImage(long shared_flag) {
        VideoDecoder.Callback cb;
        MyFrameInfo frameInfo = frameinfos.poll();
        // With nothing to deliver it sleeps 2 ms, so a caller polling in a loop does not spin. A
        // frame taken but not delivered is released.
        if (!initialized || frameInfo == null || (cb = callback) == null) {
            if (frameInfo != null && frameInfo.vframe != null) {
                frameInfo.vframe.release();
            }
            try {
                TimeUnit.MILLISECONDS.sleep(2);
            } catch (InterruptedException e) {
            }
            return;
        }
        // A frame queued under an earlier flag is skipped but still released below.
        if (cb != null && frameInfo.shared_flag == this.shared_flag) {
            cb.onDecodedFrame(frameInfo.vframe, frameInfo.decodeTimeMs, null);
        }
        if (frameInfo.vframe != null) {
            frameInfo.vframe.release();
        }
    }
    @Override
    protected void finalize() {
        releaseInternal();
    }
    public VideoCodecStatus initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback cb, long flag, int remote_ssrc) {
        // Cleared first so that, while reinitializing, decode returns ERROR and onDecodedFrame
        // drops frames.
        initialized = false;
        Logging.d(TAG, "initDecode new width:" + settings.width + " origin width:" + width + " frame buffered=" + frameinfos.size());
        VideoCodecStatus status = real_decoder.initDecode(settings, this);
        // On failure initialized stays false and the old flag and callback remain, so nothing is
        // decoded or delivered until a later initDecode succeeds.
        if (status != VideoCodecStatus.OK) {
            return status;
        }
        shared_flag = flag;
        real_decoder.set_ssrc(remote_ssrc);
        width = settings.width;
        height = settings.height;
        MyFrameInfo stale;
        // Releases frames queued under the previous flag so that their retained buffers are not
        // left in the queue.
        while ((stale = frameinfos.poll()) != null) {
            if (stale.vframe != null) {
                stale.vframe.release();
            }
        }
        // onDecodedFrame checks both initialized and callback, so frames start queuing only once
        // the callback below is also set.
        initialized = true;
        callback = cb;
        frame_decoded = 0;
        frame_received = 0;
        return status;
    }

    private  static class MyFrameInfo{
        VideoFrame vframe;
        long shared_flag;
        Integer decodeTimeMs;
        MyFrameInfo(VideoFrame frame, long deoder_flag, Integer delay) {
            this.vframe = frame;
            this.shared_flag = deoder_flag;
            this.decodeTimeMs = delay;
        }
    }
}
