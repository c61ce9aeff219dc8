/*
 * Forwards already-encoded H.264 or H.265 NAL units from a RawH264Provider to WebRTC as encoded
 * frames, using the raw video frames only for their timestamps and rotation. The provider thread
 * pushes NAL units through OnH264Nal into nal_queue. Each encode call on the WebRTC encode thread
 * takes at most one NAL unit through GetDataFromQueue, wraps it in an EncodedImage builder and
 * puts it in outputBuilders. A daemon Timer thread calls tick, and deliverEncodedImage hands one
 * builder per tick to the callback. initEncode must run before encode, because it sets the
 * callback and creates nal_queue; release unsubscribes, drains the queue and stops the timer.
 */
package org.webrtc;

import android.annotation.TargetApi;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * some settings are ignored
 */
@TargetApi(19)
class UT12CameraVideoEncoder implements VideoEncoder, RawH264Consumer
{
  private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
  /**
   * encode drops the incoming frame once more than this many builders wait for delivery, so from
   * the seventh on.
   */
  private static final int MAX_ENCODER_Q_SIZE = 6;
  /**
   * Upper bound that setRateAllocation applies to the framerate before passing it to the bitrate
   * adjuster.
   */
  private static final int MAX_VIDEO_FRAMERATE = 32;
  private static final String TAG = "UT12CameraVideoEncoder";
  /**
   * Read only in the constructor, for the "has_ssrc" entry.
   */
  private final Map<String,String> params;
  private final BitrateAdjuster bitrateAdjuster;
  private RawH264Provider provider;
  private long start_time; // start of the current frame statistics interval
  private long current_time; // time of the last delivered frame or queue flush
  /**
   * Set to 0 by the constructor, and shouldForceKeyFrame only forces key frames when this is
   * positive.
   */
  private final long forcedKeyFrameNs;
  private final int keyFrameIntervalSec;
  /**
   * Never below 5; sets the delivery timer period.
   */
  private int framerate;
  private int init_bitrate, init_framerate;
  private boolean need_change_resolution;
  private int adjustedBitrate;
  private byte stream_id;
  public UT12CameraVideoEncoder(Map<String,String> params,
                   RawH264Provider provider,
                   byte stream_id, int width, int height, int framerate) {
    // Delegates with is_h265 false, so NAL units are parsed as H.264.
    this(params, provider, stream_id, width, height, framerate, false);
  }
  public UT12CameraVideoEncoder(Map<String,String> params, 
      RawH264Provider provider, byte stream_id, int width,
      int height, int framerate, boolean is_h265)
  {
    this.params = params;
    this.provider = provider;
    this.stream_id = stream_id;
    keyFrameIntervalSec = 20;
    forcedKeyFrameNs = 0;
    bitrateAdjuster = new BaseBitrateAdjuster();
    // Unbinds the checker so that the first thread calling a checked method, normally the encode
    // thread, becomes the owner.
    encodeThreadChecker.detachThread();
    this.width = width;
    this.height = height;
    starting = false;
    stopped = false;
    scheduled = false;
    sum_errors = 0;
    ssrc = "0";
    subscribed = false;
    timer = null;
    capture_frames = 0;
    must_keyframe = false;
    tickTask = null;
    this.framerate = framerate;
    // Clamping keeps the timer period finite and positive; for example, 3 becomes 5, giving a
    // period of 1000/8 = 125 ms.
    if( this.framerate < 5 )
      this.framerate = 5;

    String has_ssrc = params.get("has_ssrc");
    // The ssrc names the timer thread, and initEncode compares it with "1000".
    if( has_ssrc != null )
      this.ssrc = params.get("has_ssrc");

    need_change_resolution = false;
    this.is_h265 = is_h265;
  }

  private VideoEncoder.Callback callback;
  private boolean automaticResizeOn;

  // --- Initialize media encoder
  private VideoCodecStatus initEncodeInternal(VideoEncoder.Settings settings) {
    // Keeps tick from delivering until encode schedules a fresh timer and clears this flag.
    stopped = true;
    try{
      encodeThreadChecker.checkIsOnValidThread();
      lastKeyFrameNs = -1;
    }
    catch( IllegalStateException e ){
      Logging.e(TAG, "initEncodeInternal failed", e);
      return VideoCodecStatus.FALLBACK_SOFTWARE;
    }
    // make sure all stuff cleared
    if( timer != null ){
      timer.cancel();
      timer = null;
      if( tickTask != null ){
        tickTask.cancel();
        tickTask = null;
      }
      scheduled = false;
    }
    scheduled = false;
    // While running is false, OnH264Nal discards incoming NAL units until the next delivery tick
    // sets it again.
    running = false;
    outputBuilders.clear();
    // Reuses the existing queue after draining it, or creates it on the first init.
    if( nal_queue != null )
      while( nal_queue.poll() != null ){}
    else
      nal_queue = new ConcurrentLinkedQueue<byte[]>();
    start_time = System.currentTimeMillis();
    current_time = System.currentTimeMillis();
    return VideoCodecStatus.OK;
  }
  // Drop the cached configuration buffer.
  private void releaseCodecOnOutputThread() {
    Logging.d(TAG, "Releasing UT12 camera on output thread");
    configBuffer = null;
    Logging.d(TAG, "Release on output thread done");
  }
  // Request a key frame for the next frame.
  private void requestKeyFrame(long presentationTs) {
    try{
      if (provider != null) {
        provider.requestKeyFrame(stream_id);
      }
    }
    catch( IllegalStateException e ){
      Logging.e(TAG, "requestKeyFrame failed", e);
      return;
    }
    if (presentationTs > 10) {
        lastKeyFrameNs = presentationTs;
    }
  }

  private final ThreadUtils.ThreadChecker encodeThreadChecker = new ThreadUtils.ThreadChecker();

  private long lastKeyFrameNs;
  /**
   * Example: with lastKeyFrameNs at 1e9 and forcedKeyFrameNs at 2e9, a timestamp of 3.5e9 returns
   * true.
   */
  private boolean shouldForceKeyFrame(long presentationTimestampNs) {
    encodeThreadChecker.checkIsOnValidThread();
    return forcedKeyFrameNs > 0 && presentationTimestampNs > lastKeyFrameNs + forcedKeyFrameNs;
  }
  // Update the bitrate if required.
  private VideoCodecStatus updateBitrate(){
    return VideoCodecStatus.OK;
  }
  /**
   * Written by the provider thread and read by the encode and provider threads, which is why a
   * concurrent queue is used.
   */
  private ConcurrentLinkedQueue<byte[]> nal_queue;
  private boolean subscribed;
  private boolean starting;
  private boolean stopped;
  private int sum_errors;
  private boolean scheduled;
  private String ssrc;
  private Timer timer;
  private TimerTask tickTask;
  private boolean is_h265; // h264 default
  private ByteBuffer configBuffer = null;
  private volatile boolean running;
  private volatile Exception shutdownException;

  // called by the provider for every NAL unit
  @Override
  public void OnH264Nal(byte[] nal){
    if( nal_queue != null && subscribed && running ) {
      this.nal_queue.add(nal);
    }
    // Treats more than 30 queued units with no delivery for over 3 seconds as a stall and flushes
    // the queue. Resetting current_time makes the next flush wait another 3 seconds.
    if( this.nal_queue.size() > 30 ){
      long diff = System.currentTimeMillis() - current_time;
      if( diff > 3000 ){
        Logging.w(TAG, "UT12CameraEncoder may pause,force to empty queue" + ", size=" + nal_queue.size() + " time past=" + (System.currentTimeMillis()-current_time));
        while( nal_queue.poll() != null){}
        current_time = System.currentTimeMillis();
      }
    }
  }
  private int width;
  private int height;
  @Override
  public void change_resolution(int new_width, int new_height){
    if( need_change_resolution )
      return;
    width = new_width;
    height = new_height;
  }
  @Override
  public long createNativeVideoEncoder() {
    return VideoEncoder.super.createNativeVideoEncoder();
  }
  private boolean start_encoding;
  // This is the main loop for sending h264 frame
  protected void deliverEncodedImage(){
     try{
       if( nal_queue == null )
         return;
      if (subscribed){
        // Setting this lets OnH264Nal start accepting data.
        running = true;
        EncodedImage.Builder builder = outputBuilders.poll();
        if (builder == null) {
            return;
        }
        // This timestamp feeds the stall check in OnH264Nal.
        current_time = System.currentTimeMillis();
        callback.onEncodedFrame(builder.createEncodedImage(), new VideoEncoder.CodecSpecificInfo());
      }
      else{
        try{
          // Sleeps only 50 nanoseconds before logging, so an unsubscribed encoder logs on every
          // tick.
          TimeUnit.NANOSECONDS.sleep(50);
          Logging.w(TAG, "Encoder is not ready for reading,stream=" + stream_id);
        }
        catch( InterruptedException e ){
        }
      }
    }
    catch( Exception e ){
       Logging.w(TAG, "deliverEncodedImage failed: " + e.getMessage());
    }
  }
  /**
   * Hands frames from the encode thread to the Timer thread; the blocking deque allows polling
   * from one and offering from the other.
   */
  private final BlockingDeque<EncodedImage.Builder> outputBuilders = new LinkedBlockingDeque<>();

  @Override
  public VideoCodecStatus encode(VideoFrame frame, VideoEncoder.EncodeInfo info) {
    encodeThreadChecker.checkIsOnValidThread();
    /**
     * trigger the output of frames
     * assume encoding may be slower than receiving
     */
    if( outputBuilders.size() > MAX_ENCODER_Q_SIZE ){
      // Too many frames in the encoder.  Drop this frame.
      Logging.e(TAG, "Dropped frame, encoder queue full,"
          + " stream=" + (int)stream_id 
          + " size=" + outputBuilders.size() );
      return VideoCodecStatus.NO_OUTPUT;
    }

    // The first encode after init or release starts a daemon timer with a period of
    // 1000/(framerate+3) ms, with integer division; for example, at framerate 30 the period is
    // 1000/33 = 30 ms.
    if( scheduled == false ){
      timer = new Timer("ut12encoder_" + ssrc, true);
      createTickTask();
      timer.schedule(tickTask, 0, 1000/(framerate+3));
      scheduled = true;
      stopped = false;
    }
    // Subscribes lazily on the first encode and immediately asks for a key frame so the stream can
    // start.
    if( subscribed == false ){
      subscribed = true;
      Logging.w(TAG, "subscribe:" + this
          + " stream_id=" + (int)stream_id
          );
      provider.Subscribe(this, stream_id);
      requestKeyFrame(0);
      Logging.d(TAG, "begin to get data from camera"
          + " stream=" + (int)stream_id
          );
    }
    // Counts encode calls and logs the count and the elapsed milliseconds on calls 1, 101, 201 and
    // so on, resetting the interval start each time.
    if( sum_errors++ % 100 == 0 ){
      long diff = System.currentTimeMillis() - start_time;
        Logging.d(TAG, "frames got from camera:" + sum_errors
        + " streamid=" + (int)stream_id
        + " diff=" + diff);
      start_time = System.currentTimeMillis();
    }
    boolean request_key_frame = false;
    EncodedImage.FrameType frameType;
    // Any requested frame type that is VideoFrameKey triggers a provider key frame request and
    // makes GetDataFromQueue search for a start point.
    for( EncodedImage.FrameType ft : info.frameTypes ){
      if( ft == EncodedImage.FrameType.VideoFrameKey ){
        request_key_frame = true;
      }
    }
    if( request_key_frame || shouldForceKeyFrame(frame.getTimestampNs())){
      requestKeyFrame(frame.getTimestampNs());
    }
    // put UT12 data.
    byte[] nal = GetDataFromQueue(request_key_frame);
    // No data is not treated as an error; the frame simply produces no output this time.
    if( nal == null )
      return VideoCodecStatus.OK;

    EncodedImage.Builder builder = EncodedImage.builder()
        .setCaptureTimeNs(frame.getTimestampNs())
        .setCompleteFrame(true)
        .setEncodedWidth(width)
        .setEncodedHeight(height)
        .setRotation(frame.getRotation());
    if (must_keyframe) {
      frameType = EncodedImage.FrameType.VideoFrameKey;
    } else {
      frameType = EncodedImage.FrameType.VideoFrameDelta;
    }
    // Copies the NAL unit into a direct buffer and rewinds it to position 0 so the reader sees all
    // bytes; no release callback is attached.
    ByteBuffer buffer = ByteBuffer.allocateDirect(nal.length);
    buffer.put(nal);
    ((Buffer) buffer).rewind();
    builder.setBuffer(buffer, null).setFrameType(frameType);
    outputBuilders.offer(builder);
    return VideoCodecStatus.OK;
  }
  private boolean must_keyframe;
  private int capture_frames;
  /**
   * Returns one NAL unit or null, and sets must_keyframe for the caller. A backlog over 25 units
   * (H.265) or 15 (H.264) is flushed and a key frame is requested, because stale data would
   * otherwise keep adding latency.
   */
  private byte[] GetDataFromQueue(boolean request_key_frame){
    byte[] nal;
    if( is_h265 ){
      if( nal_queue.size() > 25 ){
        Logging.w(TAG, "uvc too many nals queued,stream=" + stream_id 
            + " size=" + nal_queue.size()
            + " framerate=" + framerate);
        while( nal_queue.poll() != null ){};
        requestKeyFrame(0);
        return null;
      }
    }
    else{
      if( nal_queue.size() > 15 ){
        Logging.w(TAG, "uvc too many nals queued,stream=" + stream_id 
            + " size=" + nal_queue.size()
            + " framerate=" + framerate);
        while( nal_queue.poll() != null ){};
        requestKeyFrame(0);
        return null;
      }
    }
    // A video stream can not start with p-frame.
    boolean is_sps = false;
    // Until the first start point is found, or whenever a key frame is requested, queued units are
    // discarded until one that can begin a stream is found.
    if( (start_encoding == false)
        || (request_key_frame) ) // must trigger the intra frame
    {
      while( (nal=nal_queue.poll()) != null ){
        if( is_h265 == false ){
          // Reads the header byte at index 4, just after a four-byte start code; the low five bits
          // give the H.264 type (5 IDR, 7 SPS, 8 PPS). Example: 0x67 & 0x1f = 7.
          int nal_type = nal[4] & 0x1f;
          if( nal_type == 5 || nal_type == 7 || nal_type == 8 )
            Logging.w(TAG, "got the sps/pps/idr=" + nal_type);
        }
        // if SPS inserted, force encoder to produce I frame
        if( is_h265 == false && (nal[4] & 0x1f) != 0x07 )
          continue;
        if( is_h265 ){
          // The H.265 type is bits 1 to 6 of the first header byte. Types 16 to 21 (IRAP) and 32
          // to 34 (VPS, SPS, PPS) are accepted. Example: 0x40 gives (0x40 & 0x7e) >> 1 = 32.
          int nal_type = (nal[4] & 0x7e)>>1;
          if( nal_type < 16 || nal_type > 21 )
            if( nal_type != 0x22 && nal_type != 0x21 && nal_type != 0x20)
              continue;
        }
        is_sps = true;// all could be keyframe
        break;
      }
      // Units polled while searching are lost. A null return makes a later encode call search
      // again after the provider answers the key frame request.
      if( is_sps == false ){
        requestKeyFrame(0); // must trigger the intra frame
        return null; // try get more data from camera
      }
      // Stays true until initEncode resets it.
      start_encoding = true;
      must_keyframe = is_sps;
      return nal;
    }
    else{
      // Normal path: the next unit is marked as a key frame when it is an IDR or parameter set
      // (H.264), or an IRAP or parameter set (H.265).
      if( nal_queue != null )
        nal = nal_queue.poll();
      else
        nal = null;
      if( nal == null )
        return null;
      if( is_h265 == false )
      {
        int nal_type = nal[4] & 0x1f;
        if( nal_type == 5 || nal_type == 7 || nal_type == 8 )
          is_sps = true;
      }
      else if( is_h265 ){
        int nal_type = (nal[4] & 0x7e)>>1;
        if( nal_type == 0x22 || nal_type == 0x21 || 
            nal_type == 0x20 || (nal_type >= 16 && nal_type <= 21) )
        {
          is_sps = true;
        }
      }
      must_keyframe = is_sps;
      return nal;
    }
  }
  /**
   * Acts only when need_change_resolution is set, the encoder is subscribed and a provider exists,
   * and only for stream 0. It sends init_bitrate and clears the flag.
   */
  private void change_encoder_settings(){
    if( need_change_resolution == false )
      return;
    if( subscribed == false || provider == null )
      return;
    // only the first stream is changed
    if( stream_id == 0 ){
      provider.change_encoder_bitrate(init_bitrate, stream_id);
      need_change_resolution = false;
    }
  }
  /**
   * Called by the timer task; stopped suppresses delivery between init or release and the next
   * encode.
   */
  public void tick(){
    if( stopped )
      return;
    deliverEncodedImage();
  }
  /**
   * Cancels any previous task before building a new one. encode schedules the task stored in the
   * field.
   */
  private TimerTask createTickTask(){
    if( tickTask != null )
      tickTask.cancel();
    tickTask = null;
    tickTask = new TimerTask(){
      @Override
      public void run(){
        tick();
      }
    };
    return tickTask;
  }
  @Override
  public String getImplementationName() {
    return "UT12HWEncoder";
  }
  @Override
  public VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits() {
    return VideoEncoder.super.getResolutionBitrateLimits();
  }
  @Override
  public VideoEncoder.ScalingSettings getScalingSettings() {
    encodeThreadChecker.checkIsOnValidThread();
    // initEncode sets automaticResizeOn to false, so after init this returns OFF; the QP
    // thresholds 20 and 35 apply only when resizing is on.
    if (automaticResizeOn) {
      final int kLowQpThreshold = 20;
      final int kBadQpThreshold = 35;
      return new VideoEncoder.ScalingSettings(kLowQpThreshold, kBadQpThreshold);
    } else {
      return VideoEncoder.ScalingSettings.OFF;
    }
  }
  @Override
  public VideoCodecStatus initEncode(VideoEncoder.Settings settings,
                        VideoEncoder.Callback callback){
   
    encodeThreadChecker.checkIsOnValidThread();
    this.callback = callback;
    automaticResizeOn = false;
    int start_bitrate = settings.startBitrate;
    int framerate = settings.maxFramerate;
    // The target uses the constructor framerate, not settings.maxFramerate, and scales the kbps
    // start bitrate by 1024; for example, 1000 becomes 1,024,000.
    if( start_bitrate != 0 
        && framerate != 0 )
    {
      bitrateAdjuster.setTargets(start_bitrate*1024, this.framerate);
    }
    adjustedBitrate = bitrateAdjuster.getAdjustedBitrateBps();
    
    // Picks a width bucket from the start bitrate but only logs it; the width is left unchanged.
    // Examples: 600 gives 960 with bitrate raised to 768, 400 gives 640 with 512, 1500 gives 1280,
    // and 2500 gives 1920.
    if( settings.maxFramerate != 60 ){
      // try to adjust resolution
      if( stream_id == 0 && ssrc.equals("1000") ){
        int new_width;
        int bitrate = settings.startBitrate;
        if( bitrate >= 2000 )
          new_width = 1920;
        else if( bitrate < 1024 ){
          if( bitrate <= 512 ){
            new_width = 640;
            bitrate = 512;
          }
          else{
            new_width = 960;
            if( bitrate < 768 )
              bitrate = 768;
          }
        }
        else
          new_width = 1280;
        if( new_width != width ){
          Logging.d(TAG, "initEncode may try to " 
            + " change bitrate" 
            + "=" + bitrate
            );
        }
      }
    }

    Logging.d(TAG, "initEncode: " + width + " x " + height + ". @ "
        + settings.startBitrate
        + "kbps. Fps: " + settings.maxFramerate
        + " ssrc=" + ssrc
        + " h265=" + is_h265);
    // Forces the next data to wait for a stream start point after every re-init.
    start_encoding = false;
    return initEncodeInternal(settings);
  }
  @Override
  public boolean isHardwareEncoder() {
    return VideoEncoder.super.isHardwareEncoder();
  }

  @Override
  public VideoCodecStatus release() {
    Logging.w(TAG, "release encoder:" + this);
    VideoCodecStatus status = VideoCodecStatus.OK;
    stopped = true;
    if( subscribed ){
      Logging.w(TAG, "release unsubscribe:" + this);
      provider.Unsubscribe(this, stream_id);
      subscribed = false;
      starting = false;
    }
    if( nal_queue != null )
      while( nal_queue.poll() != null ){};
    if( timer != null ){
      timer.cancel();
      timer = null;
      if( tickTask != null ){
        tickTask.cancel();
        tickTask = null;
      }
      scheduled = false;
    }
    running = false;
    encodeThreadChecker.detachThread();
    return status;
  }
  /**
   * Only enforces the thread check; packet loss and round-trip time are not used.
   */
  public VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
    encodeThreadChecker.checkIsOnValidThread();
    return VideoCodecStatus.OK;
  }
  @Override
  public VideoCodecStatus setRateAllocation(
    VideoEncoder.BitrateAllocation bitrateAllocation, int framerate) {
    encodeThreadChecker.checkIsOnValidThread();

    // Caps the framerate; for example, 60 becomes 32. updateBitrate then returns OK without
    // touching the provider.
    int tmp = framerate;
    if( framerate > MAX_VIDEO_FRAMERATE )
      tmp = MAX_VIDEO_FRAMERATE;
    bitrateAdjuster.setTargets(bitrateAllocation.getSum(), tmp);
    return updateBitrate();
  }
}
