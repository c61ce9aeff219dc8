/*
 * Turns an RTSP H.264 stream into WebRTC video frames. startCapture opens an RTSPConnection that
 * calls OnH264Nal, and tick takes each NAL, creating and initialising the native decoder on first
 * use and decoding under decoderLock. Decoded frames return through onDecodedFrame, where they are
 * re-stamped with the local clock, thinned and passed to every observer. A copy is kept as
 * last_frame so it can be redelivered when input is empty. myrelease, used by stopCapture and
 * dispose, shares decoderLock with tick and tears down the decoder, the connection and the kept
 * frame.
 */
package org.webrtc;

import android.content.Context;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RTSPH264Capturer implements VideoCapturer, MyDecoderCallback, RTSPConsumer {
  private static final String TAG = "RTSPH264Capturer";
  private final EglBase.Context sharedContext;
  private boolean decoding;
  private boolean need_backup;
  private long last_frame_time;
  /**
   * Copy of a recent decoded frame. It is replaced only while need_backup is set, and released on
   * replacement or in myrelease.
   */
  private VideoFrame last_frame;

  private RTSPConnection conn;
  private String url;
  private int width;
  private int height;
  private int framerate;
  private boolean stopped;
  private boolean scheduled;
  private int ticked;
  private int sum_errors;
  private int frame_decoded;

  private H264Decoder decoder;
  private long nativedecoder;
  private boolean decoder_initialized;
  private long decodercallback;
  /**
   * Guards decoder use in tick against release in myrelease.
   */
  private final Object decoderLock = new Object();

  private List<CapturerObserver> capturerObservers = new ArrayList<CapturerObserver>();

  public RTSPH264Capturer(EglBase.Context sharedContext, String url) {

    this.sharedContext = sharedContext;
    this.url = url;
    this.stopped = false;
    this.scheduled = false;
    this.ticked = 0;
    this.sum_errors = 0;
    this.frame_decoded = 0;
    this.nativedecoder = 0;
    this.decodercallback = 0;
    this.decoding = false;
    this.need_backup = false;
    this.last_frame_time = System.currentTimeMillis();
    this.last_frame = null;
    this.conn = null;
    return;
  }

  private void createRTSPConnection() {
    this.conn = new RTSPConnection(this.url, this);
    this.conn.Start();
  }

  @Override
  public void OnAudioData(byte[] nal_buffer) {
    // do nothing
  }

  @Override
  public void OnH264Nal(byte[] nal_buffer, boolean key) {
    // The key flag is not passed on; decode derives keyframes from the NAL type itself.
    tick(nal_buffer);
    return ;
  }
  public void addCaptureObserver(CapturerObserver observer) {
    if (observer != null){
      this.capturerObservers.add(observer);
    }
  }
  @Override
  public void changeCaptureFormat(int width, int height, int framerate) {

  }
  public void deleteCaptureObserver(CapturerObserver observer) {
    if (observer != null){
      this.capturerObservers.remove(observer);
    }
  }
  @Override
  public void dispose() {
    myrelease();
  }
  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
    if (capturerObserver != null){
      this.capturerObservers.add(capturerObserver);
    }
  }
  @Override
  public boolean isScreencast() {
    return false;
  }
  private int decode(byte[] nals) {
    int ret = 0;
    // Null input or input under 5 bytes has no NAL header. Such a call redelivers last_frame if at
    // least 300 ms have passed since the last delivery; otherwise it returns -8, which tick treats
    // as no data rather than an error.
    if ((nals == null) || (nals.length < 5)){
      try {
        TimeUnit.NANOSECONDS.sleep(50);
      } catch (InterruptedException e) {
      }
      if ((this.last_frame != null) && (System.currentTimeMillis() - this.last_frame_time >= 300)) {
        // no frames for a while, deliver the last frame again
        need_backup = false;
        Logging.d(TAG, "Raw FFmpeg no data avaiable\u001a deliver last frame:ts=" + this.last_frame.getTimestampNs()/1000000);
        onDecodedFrame(this.last_frame);
        ret = 0;
      }
      else {
        // no frames
        ret = -8;
      }
      return ret;
    }

    // Raised before decoding so that a frame reaching onDecodedFrame while it is set is kept as
    // last_frame; tick lowers it again after decode returns.
    need_backup = true;
    // Byte 4 is the NAL header after a four-byte start code; IDR (5), SPS (7) and PPS (8) are all
    // passed to the decoder as keyframes.
    int nal_type = nals[4] & 0x1F;
    boolean keyframe;
    if (   (nal_type == 0x05) 
      ||  (nal_type == 0x07)
      ||  (nal_type == 0x08)
      ) {
      Logging.d(TAG, "Raw FFmpeg got the new keyframe:" + nal_type);
      keyframe = true;
    }
    else {
      keyframe = false;
    }

    if (nal_type == 0x07) {
      try {
        SeqParameterSet parameterSet;
        // The SPS payload starts after the start code and header, hence offset 5. Its picture size
        // replaces width and height, which are used the next time the decoder is initialised.
        // Parse errors are logged and decoding continues.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(nals.length);
        byteBuffer.put(nals, 5, nals.length-5);
        ((Buffer) byteBuffer).rewind();
        parameterSet = SeqParameterSet.read(byteBuffer);

        boolean changed = false;

        int[] wh = parameterSet.getPicSize();
        if (wh != null) {
          if (wh[0] != width) {
            width = wh[0];
            changed = true;
          }
          if (wh[1] != height) {
            height = wh[1];
            changed = true;
          }
        }

        if (changed) {
          Logging.d(TAG,  "Raw FFmpeg got the new width/height:" + width + "*" + height);
        }
      }
      catch (Exception e) {
        Logging.e(TAG, "Raw FFmpeg failed to get sps", e);
      }
    }
    
    // The decoder gets the local elapsed time in ms as its timestamp, and its return value goes
    // straight back to tick.
    ret = decoder.Decode(nativedecoder, keyframe, SystemClock.elapsedRealtime(), nals);
    return ret;
  }

  private void myrelease() {
    // stopped is set first so that new tick calls return before touching the decoder.
    stopped = true;
    int counter = 0;
    synchronized (decoderLock) {
    if (decoder_initialized || nativedecoder != 0) {
      // Polls decoding at most 100 times with 1 ms sleeps, about 100 ms in all, and then releases
      // anyway.
      while (decoding) {
        if (counter++ >= 100) {
          break;
        }
        try {
          TimeUnit.NANOSECONDS.sleep(1000000);
        } catch (InterruptedException e) {
        }
      }
      decoder_initialized = false;
      decoder.Release(nativedecoder, decodercallback);

      // Zeroed handles make the next tick after a restart create a new decoder through
      // reset_decoder.
      nativedecoder = 0;
      decodercallback = 0;
    }
    }
    stopRTSPConnection();

    if (this.last_frame != null) {
      this.last_frame.release();
      this.last_frame = null;
    }
  }

  private void reset_decoder() {
    // Any existing native decoder is released before a new one is created; clearing
    // decoder_initialized makes tick call initDecode next.
    if (nativedecoder != 0) {
      decoder.Release(nativedecoder, decodercallback);
      decoder = null;
      nativedecoder = 0;
      decodercallback = 0;
    }

    decoder = new H264Decoder();
    nativedecoder = decoder.createNativeVideoDecoder();

    Logging.d(TAG, "create Raw FFmpeg decoder =" + nativedecoder);

    decoder_initialized = false;
    return;
  }

  @Override
  @CalledByNative
  public void onDecodedFrame(VideoFrame frame) {
    // Null frames only count toward sum_errors, which is logged at 0, 10, 20 errors and so on.
    if (frame == null) {
      if (sum_errors % 10 == 0) {
        Logging.e(TAG, "Raw FFmpeg (capture) got null video frames. errors=" + sum_errors);
      }
      sum_errors++;
    }
    else {
      
      // Timestamps come from the local monotonic clock, not the stream: elapsedRealtime 123456 ms
      // becomes 123456000000 ns. The new frame wraps the same buffer.
      final long timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
      final VideoFrame frame2 = new VideoFrame(frame.getBuffer(), frame.getRotation(), timestampNs);


      // frame_decoded is post-incremented, so the drop check below sees 6, 12, 18 and so on. At 30
      // fps deliveries are about 33 ms apart, so each of those frames is dropped and about 25 fps
      // reach observers.
      if (frame_decoded++ % 100 == 0) {
        Logging.d(TAG, "Raw FFmpeg 100 video frames decoded=" + frame_decoded + " ts=" + frame2.getTimestampNs());
      }
      // skip every sixth frame unless the last delivery was more than 200 ms ago
      if ((frame_decoded % 6 == 0) && (System.currentTimeMillis() - this.last_frame_time <= 200)) {

      }
      else {
        // last_frame_time marks the last delivery; both the drop rule and the 300 ms redelivery in
        // decode measure from it.
        this.last_frame_time = System.currentTimeMillis();

        for(int i=0; i<capturerObservers.size(); i++){
          capturerObservers.get(i).onFrameCaptured(frame2);
        }
      }

 
      // A new copy replaces last_frame only during a decode call, and the previous copy is
      // released first.
      if (this.need_backup) {
        if (this.last_frame != null) {
          this.last_frame.release();
          this.last_frame = null;
        }
        this.last_frame = new VideoFrame(frame2.getBuffer(), frame2.getRotation(),frame2.getTimestampNs());
      }
    }
  }

  @Override
  public void startCapture(int captureWidth, int captureHeight, int captureFramerate) {
    width = captureWidth;
    height = captureHeight;
    framerate = captureFramerate;
    // A non-positive frame rate becomes 5. scheduled keeps a second call from opening another
    // connection until stopRTSPConnection clears it.
    if (framerate <= 0) {
      framerate = 5;
    }
    if (!scheduled) {
      scheduled = true;
      createRTSPConnection();
    }
    stopped = false;

  }
  @Override
  public void stopCapture() {
    myrelease();
    return;
  }
  public void tick(byte[] nal_buffer) {
    int ret;
    // Decoder creation and initDecode run outside decoderLock, on first use or after a release. A
    // failure leaves decoder_initialized false, so the next NAL retries.
    if (stopped) {
      return;
    }
    if (!decoder_initialized) {
      if (nativedecoder == 0) {
        reset_decoder();
      }
      if (nativedecoder == 0) {
        Logging.e(TAG, "Raw FFmpeg decoder can not be initilized!");
        return;
      }
      long result = decoder.initDecode(nativedecoder, width, height, this);
      if (result == 0) {
        Logging.e(TAG, "Raw FFmpeg decoder can not be initilized!");
        return;
      }
      else {
        Logging.e(TAG, "Raw FFmpeg decoder initilaized with callback=" + result);
        decoder_initialized = true;
      }
    }
    // The flag is checked again under the lock, since myrelease clears it while holding the same
    // lock.
    synchronized (decoderLock) {
      if (!decoder_initialized) {
        return;
      }
      decoding = true;
      ret = decode(nal_buffer);
      decoding = false;
    }
    need_backup = false;
    if (ret != 0) {

      // -8 means no input and is not counted; any other non-zero result counts as an error, logged
      // every tenth time.
      if (ret != -8) {
        Logging.e(TAG, "Raw FFmpeg decode error! ret=" + ret);
        sum_errors++;
        if (sum_errors % 10 == 0) {
          Logging.d(TAG, "Raw FFmpeg decoder error reached limit,errors=" + sum_errors);
        }
      }

    }
    else {
      ticked++;
      if (ticked % 100 == 0) {
        Logging.d(TAG, "Raw FFmpeg 100 frame ticked=" + ticked);
      }
    }
    return;
  }

  private void stopRTSPConnection() {
    // Stop precedes Release on the same handle; clearing scheduled lets the next startCapture
    // connect again.
    if (this.conn != null) {
      this.conn.Stop();
      this.conn.Release();
      this.conn = null;
    }
    this.scheduled = false;
  }

}
