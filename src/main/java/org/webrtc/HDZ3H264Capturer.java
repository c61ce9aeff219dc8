/*
 * Turns raw H.264 NAL units from a RawH264Provider into decoded VideoFrames for WebRTC capturer
 * observers. The provider pushes NAL units through OnH264Nal() into a concurrent queue; a daemon
 * timer started by startCapture() calls tick(), which lazily creates and initialises a
 * MediaCodec-based decoder and feeds it one queued unit per tick. Decoded frames come back through
 * onDecodedFrame(), which forwards each to every observer and then releases it. stopCapture() and
 * dispose() unsubscribe, empty the queue, release the decoder and cancel the timer; tick() and
 * myrelease() are synchronized so they never overlap.
 */
package org.webrtc;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class HDZ3H264Capturer implements  VideoCapturer, VideoDecoder.Callback, RawH264Consumer{

  private static final String TAG = "HDZ3H264Capturer";

  private VideoDecoder decoder;
  private boolean decoder_initialized;
  private final EglBase.Context sharedContext;
  private int width;
  private int height;
  private VideoDecoder.DecodeInfo decodeinfo;
  private int framerate;

  private List<CapturerObserver> capturerObservers = new ArrayList<CapturerObserver>();
  private boolean decoding;
  private byte stream_id;
  private boolean subscribed;
  private int sum_errors;
  private int ticked;
  private int frame_decoded;
  private ConcurrentLinkedQueue<byte[]> nal_queue;
  private RawH264Provider provider;
  private boolean stopped;
  private boolean scheduled;
  /**
   * A Timer and a TimerTask can be used only once. After myrelease() cancels the timer,
   * startCapture() creates a new timer and task before scheduling again.
   */
  private Timer timer = new Timer("HDZ3H264Capture",true);


  public HDZ3H264Capturer(EglBase.Context sharedContext, RawH264Provider provider,byte stream_id) {
    this.sharedContext = sharedContext;
	this.stopped = true;
	this.scheduled = false;
	this.ticked = 0;
	this.nal_queue = new ConcurrentLinkedQueue<byte[]>();
	this.provider = provider;
	this.stream_id = stream_id;
	this.sum_errors = 0;
	this.frame_decoded = 0;
	this.decoding = false;
	this.subscribed = false;
	this.decodeinfo = new VideoDecoder.DecodeInfo(false, 0L);
  }

  private final TimerTask tickTask = new TimerTask() {
      public void run() {
          tick();
      }
  };

  /**
   * Takes one NAL unit per call; an empty queue or a unit under five bytes, which is dropped,
   * yields TIMEOUT after a 15 ns sleep, which tick() treats as neither success nor error.
   */
  private VideoCodecStatus decode()
  {
 	byte [] nal = nal_queue.poll();
	if(nal == null || nal.length < 5){
		try {
            TimeUnit.NANOSECONDS.sleep(15);
        } 
		catch (InterruptedException e) {
		}
		return VideoCodecStatus.TIMEOUT;
	}

	boolean keyframe = false;
	// Byte 4, the first after a four-byte start code, is read as the NAL header; types 5, 7 and 8
	// (IDR, SPS, PPS) are marked as key frames.
	int nal_type = nal[4] & 0x1f;
    if(nal_type == 5 || nal_type == 7 || nal_type == 8)
    {
            keyframe = true;
    }
    // Capture time is the elapsed realtime clock converted to nanoseconds, e.g. 12,345 ms becomes
    // 12,345,000,000 ns, so timestamps never decrease.
    long presentationTimestampUs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
    EncodedImage.FrameType frametype = keyframe?EncodedImage.FrameType.VideoFrameKey:EncodedImage.FrameType.VideoFrameDelta;
    ByteBuffer buffer = ByteBuffer.allocateDirect(nal.length);
    buffer.put(nal);
    ((Buffer) buffer).rewind();
    EncodedImage.Builder builder = EncodedImage.builder()
             .setCompleteFrame(true)
             .setEncodedWidth(width)
             .setEncodedHeight(height);
    builder.setBuffer(buffer, null).setFrameType(frametype);
    builder.setCaptureTimeNs(presentationTimestampUs);     
	return decoder.decode(builder.createEncodedImage(),decodeinfo);
  }

  /**
   * Returns the first decoder in MediaCodecList order that handles the type and offers a usable
   * colour format; encoders and codecs named OMX.google. are skipped, and null means nothing else
   * matched.
   */
  private MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
    for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
      MediaCodecInfo info = null;
      try {
        info = MediaCodecList.getCodecInfoAt(i);
      } catch (IllegalArgumentException e) {
        Logging.e(TAG, "Cannot retrieve decoder codec info", e);
      }

      if (info == null || info.isEncoder()) {
        continue;
      }
      if( info.getName().startsWith("OMX.google.") )
      {
      	continue;
      }
      if (isSupportedCodec(info, type)) {
        return info;
      }
    }

    return null; // No support for this type.
  }

  /**
   * Requires both type support and a colour format from DECODER_COLOR_FORMATS; any exception while
   * reading capabilities counts as unsupported.
   */
  private boolean isSupportedCodec(MediaCodecInfo info, VideoCodecMimeType type) {
    final String name = info.getName();
    if (!MediaCodecUtils.codecSupportsType(info, type)) {
      return false;
    }

    // Check if the codec supports the needed color format here.
    try {
      final Integer colorFormat = MediaCodecUtils.selectColorFormat(
          MediaCodecUtils.DECODER_COLOR_FORMATS, info.getCapabilitiesForType(type.mimeType()));
      if(colorFormat == null)
      {
	return false;
      }else{
    	Logging.d(TAG, "the decoder "+name+" will be used!");
      	return true;
      }
    } catch (Exception e) {
      Logging.e(TAG, "Can not retrieve decoder capabilities", e);
    }

    return false;
  }
  
  private synchronized void myrelease()
  {    
   	// Set first so OnH264Nal() and tick() stop taking work; unsubscribing then stops the provider,
   	// and the queue is drained afterwards so a later start begins with fresh data.
   	stopped = true;
   	if(subscribed)
   	{
   		provider.Unsubscribe(this, stream_id);		
		subscribed = false;
		while(nal_queue.poll() != null)
		{					
		}	
	}
	if(decoder_initialized)
	{
		decoder_initialized  = false;
		// The decoder object is kept after release, and tick() initialises it again after the next
		// start.
		decoder.release();
	}
	// Cancelled even when never scheduled, so the timer made with the capturer does not outlive it.
	timer.cancel();
	scheduled = false;
  }

  private void reset_decoder()
  {
      // Clearing the decoder first means a null decoder afterwards signals that no suitable codec
      // was found. The intValue() call below relies on isSupportedCodec() having already seen a
      // non-null colour format for this codec.
      decoder = null;
      VideoCodecMimeType type = VideoCodecMimeType.H264;
      MediaCodecInfo codec_info = findCodecForType(type);
      if (codec_info == null) {
        return;
      }
      MediaCodecInfo.CodecCapabilities capabilities = codec_info.getCapabilitiesForType(type.mimeType());
      int colorformat = MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, capabilities)
                        .intValue();
      decoder = new AndroidVideoDecoder(new MediaCodecWrapperFactoryImpl(),codec_info.getName(),type,colorformat,sharedContext,true);
      decoder_initialized = false;  
  }

  /**
   * Format changes are ignored here; change_resolution() alters the size used for later images and
   * decoder initialisation.
   */
  @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    
    }
  public void addCaptureObserver(CapturerObserver observer) {
    if( observer != null)
      capturerObservers.add(observer);
  }
  public void deleteCaptureObserver(CapturerObserver observer){
    if( observer != null)
      capturerObservers.remove(observer);
  }
  @Override
  public void dispose(){
	myrelease();
  }
  @Override
  public boolean isScreencast(){
    return false;
  }
  @Override
  public void stopCapture(){
	  myrelease();
  }
  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,CapturerObserver observer){
    if( observer != null)
      capturerObservers.add(observer);
  }
  @Override
  public void startCapture(int width,int height,int framerate){
    this.width = width;
    this.height = height;
	// A frame rate of 0 or less falls back to 5; the timer period is 1000/framerate ms, e.g. 25
	// fps gives 40 ms.
	if(framerate <= 0)
	{
		framerate = 5;
	}
	this.framerate = framerate;
	this.stopped = false;
	// scheduled keeps the timer from being scheduled twice on repeated starts.
	if(!scheduled){		
        timer.cancel();
        timer = new Timer("HDZ3H264Capture",true);
        timer.schedule(new TimerTask() {
            public void run() {
                tick();
            }
        }, 0,1000/framerate);		
        scheduled = true;
       }
	// The timer may tick before any NAL unit arrives; decode() then just reports TIMEOUT.
	if(!subscribed){
		this.provider.Subscribe(this,stream_id);	
		this.subscribed = true;
	}
  }  
    /**
     * New sizes reach the decoder only when tick() next initialises it, and go into each encoded
     * image built afterwards.
     */
    public void change_resolution(int w,int h)
    {
            this.width = w;
            this.height = h;

    }  
  //local decoder
  @Override
  public void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp){
	  // Null frames are counted, logging on the first and every tenth; the counter is shared with
	  // decode errors in tick().
	  if(frame == null)
	  {
	  	if(sum_errors % 10 == 0)
	  	{
			Logging.e(TAG, "Hardware decoder (capture) got null video frames. errors="+sum_errors);
  		}
	  	sum_errors++;
		return;

	  }
	  ++frame_decoded;
	  if(frame_decoded % 1000 == 0)
	  {
	  	Logging.d(TAG, "Hardware decoder 1000 video frames decoded="+frame_decoded+" ts="+frame.getTimestampNs());
	  }
	  // Observers are called in the order they were added.
	  for(int i = 0;i<capturerObservers.size();i++)
	  {
		(capturerObservers.get(i)).onFrameCaptured(frame);
	  }
	  // Released once every observer has returned, so an observer that keeps the frame must retain
	  // it itself.
	  frame.release();
  }

  public synchronized void tick(){
		if(stopped)
		{
			return;
		}
		// Decoder creation and initDecode() are retried on each tick until they succeed; 4 is
		// passed as the core count.
		if(!decoder_initialized)
		{
			if(decoder == null){
				reset_decoder();
			}
			if(decoder == null)
			{
				Logging.e(TAG, "hardware decoder can not be initilized!");
				return;
			}
			VideoDecoder.Settings dec_settings = new VideoDecoder.Settings(4,width,height);
			if(decoder.initDecode(dec_settings, this) != VideoCodecStatus.OK)
			{
				Logging.e(TAG, "RawH264 (capture) decoder can not be initilized !");
				return;
			}	
			decoder_initialized = true;     
		}

		this.decoding = true;
		VideoCodecStatus status = decode();
		this.decoding = false;
		if(status == VideoCodecStatus.OK)
		{
			ticked++; 
			if(ticked % 1000 == 0)
			{
				Logging.d(TAG, "Hardware decoder 1000 frame ticked="+ticked);
			}
		}
		else if(status == VideoCodecStatus.ERROR){		
			// On the sixth counted error the decoder is released and marked uninitialised, so the
			// next tick initialises the same decoder object again.
			sum_errors++;
			if(sum_errors > 5 )
			{
				Logging.d(TAG, "Hardware decoder decoder error reached limit,reset it! errors="+sum_errors);
				decoder_initialized  = false;
				decoder.release();
				sum_errors = 0;
			}
		}
		else if(status == VideoCodecStatus.NO_OUTPUT)
		{
			// Drop queued NAL units up to the next IDR, SPS or PPS, which stays queued for the next decode.
			provider.requestKeyFrame(stream_id);
			while(true)
			{
				byte [] nal = nal_queue.peek();
				if(nal == null)break;
				if(nal.length < 5){nal_queue.poll();continue;}
				int nal_type = nal[4] & 0x1f;				
				if(nal_type == 5 || nal_type == 7 || nal_type == 8)
				{
					break;
				}
				nal_queue.poll();
			}
		}		
  }
  
  @Override
  public void OnH264Nal(byte[] payload) {
	// Units arriving after a stop are dropped; the array is queued without copying, so the
	// provider must not reuse it.
	if(nal_queue!=null && !stopped)	
		nal_queue.add(payload);	
  } 
}
