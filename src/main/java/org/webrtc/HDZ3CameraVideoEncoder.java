/*
 * Passes through H.264 that a RawH264Provider already produces, presenting it to WebRTC as a
 * VideoEncoder without compressing the frames it is given. encode() subscribes to the provider on
 * first use, starts a daemon timer and queues one EncodedImage.Builder carrying each frame's
 * timestamp, size and rotation. On each timer tick, deliverEncodedImage() pairs the oldest queued
 * builder with the next NAL unit pulled from the provider and hands the result to the callback
 * stored by initEncode(), holding everything back until a key frame arrives. initEncode() and
 * release() cancel the timer, and the next encode() schedules a fresh one.
 */
package org.webrtc;

import android.annotation.TargetApi;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

@TargetApi(19)
class HDZ3CameraVideoEncoder implements VideoEncoder, RawH264Consumer {

  private static final String TAG = "HDZ3CameraVideoEncoder";
  private static final int MAX_VIDEO_FRAMERATE = 30;

  /**
   * Queue limit checked in encode(): a frame is dropped once more than two builders wait, so
   * encode() never leaves more than three queued.
   */
  private static final int MAX_ENCODER_Q_SIZE = 2;
  private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;

  private final Map<String, String> params;
  private final int keyFrameIntervalSec;  
  private final BitrateAdjuster bitrateAdjuster;
  private ByteBuffer configBuffer;  
  /**
   * Bound to the first thread that calls a checked method; the constructor and release() detach it
   * so a later initEncode() may come from another thread.
   */
  private final ThreadUtils.ThreadChecker encodeThreadChecker = new ThreadUtils.ThreadChecker();
  
  /**
   * A framerate below 5 is raised to 5, which keeps the timer period 1000/framerate used in
   * encode() at no more than 200 ms. Key-frame forcing is off because forcedKeyFrameNs is fixed at
   * 0.
   */
  public HDZ3CameraVideoEncoder(Map<String, String> params,RawH264Provider provider, int width, int height,int framerate) {
   
    this.params = params;
    this.provider = provider;
    this.keyFrameIntervalSec = 20;
    this.forcedKeyFrameNs = 0L;
    this.bitrateAdjuster = new BaseBitrateAdjuster();
    this.encodeThreadChecker.detachThread();
    this.width = width;
    this.height = height;
    this.starting = false;
	this.stopped = false;
	this.scheduled = false;
	this.sum_errors = 0;
	this.subscribed = false;	
	this.timer = null;
	this.capture_frames  = 0;
	this.must_keyframe = false;
	this.need_change_resolution = false;
	this.stream_id = 0;
	this.frame_input = 0;
	this.behind_sums = 0;
	this.framerate = framerate;
	if(framerate < 5)this.framerate = 5;
	this.start_encoding = false;
	Logging.d(TAG, "Create HDZ3 camera encoder ssrc=" + params.get("has_ssrc")+" framerate="+this.framerate );
  }
  
  @Override
  public long createNativeVideoEncoder() {
    return VideoEncoder.super.createNativeVideoEncoder();
  }

  /**
   * Pushes init_bitrate to the provider for this stream only when a change is flagged and the
   * stream is subscribed; otherwise the flag stays set so a later call can retry.
   */
  private void change_encoder_settings()
  {      
	if(!need_change_resolution)return;
	if(subscribed && provider != null)
	{
		provider.change_encoder_bitrate(init_bitrate,stream_id);
		need_change_resolution = false;
	}   
  }
  
  /**
   * A TimerTask cannot be scheduled twice, so each new timer made in encode() gets a fresh task
   * from here.
   */
  private TimerTask createTickTask() {

	return new TimerTask() {
	    public void run() {
	        tick();
	    }
	};
  }

	  

  private VideoCodecStatus initEncodeInternal(VideoEncoder.Settings settings) {
		
	// Makes ticks that fire before the cancel below return without delivering; encode() clears it
	// when it schedules the new timer.
	stopped = true;
    try {
      encodeThreadChecker.checkIsOnValidThread();
      lastKeyFrameNs = -1;
    }
    catch (IllegalStateException e) {
      Logging.e(TAG, "initEncodeInternal failed", e);
      return VideoCodecStatus.FALLBACK_SOFTWARE;
    }
	if( timer != null )
	{
		timer.cancel();
		timer = null;
	}
	if( tickTask != null )
	{
		tickTask.cancel();
		tickTask = null;
	}
	// With scheduled false and the queue emptied, the next encode() builds a new timer and starts
	// from an empty queue; start_encoding false makes delivery wait again for a key frame.
	scheduled = false;  
	running = true;
	start_encoding = false;
	outputBuilders.clear();
    return VideoCodecStatus.OK;
  }  

  private void releaseCodecOnOutputThread() {    
    Logging.d(TAG, "Releasing UT12 camera on output thread");
    configBuffer = null;    
    Logging.d(TAG, "Release on output thread done");
  }

  /**
   * Records timestampNs as the time of the last key frame only if the provider request did not
   * throw.
   */
  private void requestKeyFrame(long timestampNs) {
	try{
		if( provider != null ){
			provider.requestKeyFrame(stream_id);
		}
	}
	catch(IllegalStateException e)
	{
		Logging.e(TAG,"requestKeyFrame failed", e);
		return;
	}
	lastKeyFrameNs = timestampNs;
  } 

  /**
   * True once more than forcedKeyFrameNs has passed since the last requested key frame; with
   * forcedKeyFrameNs at 0 it returns false.
   */
  private boolean shouldForceKeyFrame(long presentationTimestampNs) {
    encodeThreadChecker.checkIsOnValidThread();
    return forcedKeyFrameNs > 0 && presentationTimestampNs > lastKeyFrameNs + forcedKeyFrameNs;
  }
   
  private VideoCodecStatus updateBitrate()
  {
    return VideoCodecStatus.OK;   
  }
  
  @Override
  public VideoCodecStatus release() {
    encodeThreadChecker.checkIsOnValidThread();
    // Set first so any tick still pending delivers nothing while the subscription and timer are
    // torn down.
    stopped = true;
	if( subscribed )
	{
		// Clearing subscribed makes the next encode() subscribe again.
		subscribed = false;
		this.provider.Unsubscribe(this,stream_id);
		starting = false;
	}
	if( this.timer != null )
	{
		Logging.d(TAG,"end of  schedule timer!");
		timer.cancel();
		timer = null;
		if( this.tickTask != null )
		{
			this.tickTask.cancel();
			this.tickTask = null;
		}
		this.scheduled = false;
	}	
	running = false;
	outputBuilders.clear();
    final VideoCodecStatus returnValue = VideoCodecStatus.OK;
    // Detached so the next initEncode() may run on a different thread.
    encodeThreadChecker.detachThread();
    return returnValue;
  }

  	
	public void change_resolution(int w,int h)
	{
		this.width = w;
		this.height = h;
	}  
  @Override
  public VideoCodecStatus initEncode(VideoEncoder.Settings settings, VideoEncoder.Callback callback) {
    encodeThreadChecker.checkIsOnValidThread();
    this.callback = callback;
    automaticResizeOn = false;

    // A zero start bitrate or frame rate leaves the adjuster's earlier targets in place;
    // startBitrate is in kbps, hence the factor of 1000.
    if (settings.startBitrate != 0 && settings.maxFramerate != 0) {
      bitrateAdjuster.setTargets(settings.startBitrate * 1000, settings.maxFramerate);
    }
    adjustedBitrate = bitrateAdjuster.getAdjustedBitrateBps();

    Logging.d(TAG,
        "initEncode(HDZ3): " + this.width + " x " + this.height + ". @ " + settings.startBitrate
            + "kbps. Fps: " + settings.maxFramerate+" ssrc="+params.get("has_ssrc"));    
	start_encoding = false;    
    this.tickTask = null;
	// Maps the start bitrate to a width tier that is only logged: 300 kbps gives 640 with bitrate
	// raised to 512, 700 gives 960 with 768, 900 gives 960 keeping 900, 1500 gives 1280, and 2000
	// or more keeps 1920. Nothing is sent to the provider here.
	if(settings.maxFramerate != 60)
	{
		int new_width = 1920;
		int new_bitrate = settings.startBitrate;
		
		if( new_bitrate < 2000 ){
			if( new_bitrate < 1024 ){
				if( new_bitrate <= 512 ){
					new_width = 640;
					new_bitrate = 512;
				}
				else{
					if( new_bitrate < 768 )new_bitrate = 768;
					new_width = 960;
				}
			}
			else new_width = 1280;
		}
		
		if(new_width != this.width){
			Logging.d(TAG,"initEncode may try to  change bitrate="+new_bitrate);
		}
	}

    return initEncodeInternal(settings);
  }
  
  public VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
    encodeThreadChecker.checkIsOnValidThread();

    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus encode(VideoFrame videoFrame, VideoEncoder.EncodeInfo encodeInfo) {
		encodeThreadChecker.checkIsOnValidThread();
		// The first call after construction, initEncode() or release() starts a daemon timer
		// firing every 1000/framerate ms, for example every 33 ms at 30 fps.
		if(!this.scheduled){
			Logging.d(TAG,"begin to schedule timer,framterate="+framerate);
			this.scheduled = true;
			this.timer = new Timer("HDZ3Encoder",true);
			this.tickTask = createTickTask();
			this.timer.schedule(tickTask, 0, 1000/framerate);
			this.stopped = false;
		}
		// The subscription is made lazily on the first frame; the key frame requested right after
		// lets delivery begin, since nothing is passed on before one arrives.
		if(!this.subscribed){
			this.starting = true;
			this.subscribed = true;
			this.provider.Subscribe(this,stream_id);
			this.change_encoder_settings();
			this.provider.requestKeyFrame((byte)0);
			Logging.d(TAG,"HDZ3 begin to get data from camera h264 stream!");
		}

		if(outputBuilders.size() > MAX_ENCODER_Q_SIZE)
		{
			// Too many frames in the encoder.  Drop this frame.
			Logging.e(TAG, "Dropped frame, encoder queue full:"+ outputBuilders.size());
			return VideoCodecStatus.NO_OUTPUT;
		}
		boolean requestedKeyFrame = false;
		// Any VideoFrameKey entry among the requested frame types triggers a provider key-frame
		// request.
		for (EncodedImage.FrameType frameType : encodeInfo.frameTypes) {
			if (frameType == EncodedImage.FrameType.VideoFrameKey) {
			  requestedKeyFrame = true;
			}
		}

		if (requestedKeyFrame || shouldForceKeyFrame(videoFrame.getTimestampNs())){
			requestKeyFrame(videoFrame.getTimestampNs());
		}	
	    // The builder takes this frame's capture time and rotation but the configured width and
	    // height; deliverEncodedImage() fills in the payload and frame type later.
	    EncodedImage.Builder builder = EncodedImage.builder()
	         .setCaptureTimeNs(videoFrame.getTimestampNs())
	         .setCompleteFrame(true)
	         .setEncodedWidth(width)
	         .setEncodedHeight(height)
	         .setRotation(videoFrame.getRotation());
		// Logs on the 1st, 101st, 201st frame and so on, since the count is read before it is
		// incremented.
		if(frame_input++ % 100 == 0)
		{
			Logging.d(TAG,"total input frames="+frame_input);
		}
		outputBuilders.offer(builder);
		return VideoCodecStatus.OK;
  }  

  /**
   * Called from tick() on the timer thread; each call delivers at most one frame.
   */
  protected void deliverEncodedImage() {
	    try {
			// Before encode() has subscribed there is nothing to read, so the tick only sleeps 50
			// ns and returns.
			if(!subscribed)
			{
				try {
					 TimeUnit.NANOSECONDS.sleep(50);
					 Logging.w(TAG, "Encoder is not ready for reading,stream="+stream_id);
				 } catch (InterruptedException e) {            
				 }  
				return;			
			}
			byte[] body = null;
			// No queued builder means no WebRTC frame to pair with; the provider is not polled, so
			// its data waits for a later tick.
			EncodedImage.Builder builder = outputBuilders.poll();	    
			if(builder == null)
			{
				try {
				  TimeUnit.NANOSECONDS.sleep(50);
				  if(behind_sums++ % 10 == 0)
				  {
					Logging.w(TAG, "Encoder is far behind reading,behind_sums="+behind_sums);
				  }	  
				} catch (InterruptedException e) {            
				}  
				return;			
			}
			if(provider != null)
			{
				body = provider.poll();
			}
			if( body == null)
			{
				return;			
			}
			// Nothing is sent until an IDR, SPS or PPS NAL unit arrives.
			boolean keyframe = false;
			// Byte 4, the first after a four-byte start code, is read as the NAL header; its low
			// five bits give the type, where 5 is an IDR slice, 7 an SPS and 8 a PPS. A body
			// shorter than five bytes throws and is caught below.
			int nal_type = body[4] & 0x1f;				
			if(nal_type == 5 || nal_type == 7 || nal_type == 8)
			{
				keyframe = true;
			}
			// Until the first key-frame NAL, each delta NAL is discarded and another key frame is
			// requested.
			if(!start_encoding && !keyframe){
				requestKeyFrame(lastKeyFrameNs);
				return;
			}
			start_encoding = true;
		
			// Logs every key frame and every 100th NAL unit.
			if(capture_frames++ % 100 == 0 || keyframe)
			{
				Logging.d(TAG, "HDZ3 got nals frames=" + capture_frames + " length=" + body.length +" iskeyframe="+keyframe);
			}

			must_keyframe = false;
            bitrateAdjuster.reportEncodedFrame(body.length);          
            // The payload is copied into a direct buffer and rewound to position 0 so the consumer
            // reads it from the start.
            ByteBuffer buffer = ByteBuffer.allocateDirect(body.length);
			buffer.put(body);
			((Buffer) buffer).rewind();
            EncodedImage.FrameType frameType = keyframe
                    ? EncodedImage.FrameType.VideoFrameKey
                    : EncodedImage.FrameType.VideoFrameDelta;
  			builder.setBuffer(buffer, null)
        		   .setFrameType(frameType);
  			callback.onEncodedFrame(builder.createEncodedImage(), new VideoEncoder.CodecSpecificInfo());
		
	    } 
		catch (IllegalStateException e) {
      			Logging.e(TAG, "deliverEncodedImage failed", e);
    	}
		catch(Exception e1)
		{
			Logging.w(TAG, "deliverEncodedImage failed: "+ e1.getMessage());
		}
  }

  /**
   * NAL units pushed through this callback are ignored; this encoder pulls them with
   * provider.poll() instead.
   */
  @Override
  public void OnH264Nal(byte[] payload) {
  }
 
  /**
   * Timer callback; does nothing while stopped, which initEncodeInternal() and release() set.
   */
  public void tick(){
		if(stopped)
		{
			return;
		}
	 	deliverEncodedImage();
  }

  @Override
  public VideoCodecStatus setRateAllocation(
      BitrateAllocation bitrateAllocation, int framerate) {
    encodeThreadChecker.checkIsOnValidThread();

    // Frame rates above 30 are capped before reaching the bitrate adjuster, which gets the
    // allocation sum in bps.
    if (framerate > MAX_VIDEO_FRAMERATE) {
      framerate = MAX_VIDEO_FRAMERATE;
    }

    bitrateAdjuster.setTargets(bitrateAllocation.getSum(), framerate);

    return VideoCodecStatus.OK;
  }

  @Override
  public VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits() {
    return VideoEncoder.super.getResolutionBitrateLimits();
  }

  @Override
  public VideoEncoder.ScalingSettings getScalingSettings() {
    encodeThreadChecker.checkIsOnValidThread();
    // initEncode() sets automaticResizeOn false, so after it this returns OFF.
    if (automaticResizeOn) {
      return new VideoEncoder.ScalingSettings(20, 29);
    }
    return VideoEncoder.ScalingSettings.OFF;
  }

  @Override
  public String getImplementationName() {
    return "UT12HWEncoder";
  }

  @Override
  public boolean isHardwareEncoder() {
    return VideoEncoder.super.isHardwareEncoder();
  }

  private int init_bitrate;
  private int init_framerate;
  private volatile boolean running;
  private volatile Exception shutdownException;
  private boolean automaticResizeOn;
  private int adjustedBitrate;
  private int framerate;
  private int height;
  private int width;
  private VideoEncoder.Callback callback;
  private boolean must_keyframe;
  private int sum_errors;
  private boolean scheduled;
  private Timer timer;
  private boolean starting;
  private boolean stopped;
  private boolean need_change_resolution;
  /**
   * Set to 0 by the constructor and not changed in this class; it selects the provider stream for
   * every subscribe, unsubscribe and key-frame request.
   */
  private byte stream_id;
  private TimerTask tickTask;  
  private final long forcedKeyFrameNs;
  private int capture_frames;
  private int frame_input;
  private boolean subscribed;
  private RawH264Provider provider;
  /**
   * Becomes true with the first key-frame NAL delivered; initEncode() and initEncodeInternal()
   * reset it.
   */
  private boolean start_encoding;
  private long lastKeyFrameNs;  
  private int behind_sums;
  /**
   * Builders waiting for a payload, shared between encode() on the WebRTC thread and
   * deliverEncodedImage() on the timer thread, hence a concurrent deque.
   */
  private final BlockingDeque<EncodedImage.Builder> outputBuilders = new LinkedBlockingDeque<>();

}
