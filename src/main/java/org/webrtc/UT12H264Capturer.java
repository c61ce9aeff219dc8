/*
 * Turns a stream of raw H.264 or H.265 NAL units pushed by a provider into decoded video frames
 * for every registered CapturerObserver. The provider adds NALs to a concurrent queue through
 * OnH264Nal, and a daemon Timer calls the synchronized tick(). On each call, tick() creates and
 * initializes a decoder if needed (a MediaCodec-backed or MT130 VideoDecoder, or the native ffmpeg
 * decoder once force_usesoft was called), then decodes one queued NAL. Decoded frames return
 * through onDecodedFrame, which forwards them to the observers. startCapture subscribes and
 * schedules the timer; stopCapture and dispose undo both and release the decoder.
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class UT12H264Capturer implements VideoCapturer, VideoDecoder.Callback,RawH264Consumer,MyDecoderCallback{
	private static final String TAG = "UT12H264Capturer";
	private List<CapturerObserver> capturerObservers = new CopyOnWriteArrayList<CapturerObserver>();
	private final EglBase.Context sharedContext;
	/**
	 * Starts true and is set false only by startCapture; while true, incoming NALs are dropped and
	 * tick() returns at once.
	 */
	private boolean stopped;
	private boolean scheduled;
	private TimerTask tickTask;
	private int sum_errors; //hardware decode error count
	private int frame_decoded; //decoded frames count, used for fps report
	private long current_time; //receive frame fps report
	private long decoded_time; //decode frame fps report
	private boolean decoding;
	private boolean subscribed;
	private int ticked;
	/**
	 * Filled by the provider's thread and drained by the timer thread, so it must be a concurrent
	 * queue.
	 */
	private ConcurrentLinkedQueue<byte[]> nal_queue;	
	private RawH264Provider provider;
	private byte stream_id;
	private Timer timer;
	/**
	 * Holds the requested rate plus 4, which startCapture sets.
	 */
	private int framerate;
	private VideoDecoder.DecodeInfo decodeinfo;
	private boolean need_reinit;
	private int width;
	private int height;
	private VideoDecoder decoder;
	private boolean decoder_initialized;
	private boolean is_h265;
	private boolean use_mt130_decoder; //if hardware decoder supports mt130 specifically
	private boolean frameDeliveried; //if last decoded frame is deliveried (safe)
	private boolean use_softdecoder;  //if use ffmpeg soft decoder
	private long nativedecoder; //if use_softdecoder is true, this is native ffmpeg decoder created
	private H264Decoder sdecoder; //ffmpeg decoder controller
	private long decodercallback; //pointer to MyDecoderCallback

	private TimerTask createTickTask(){
		if(tickTask != null)
			tickTask.cancel();
		tickTask = null;
		tickTask = new TimerTask(){
            @Override
            public void run() {
            	tick();
            }
		};
		return tickTask;
	}
	
	/**
	 * Takes one NAL per call, so the tick period sets the decode rate. Each NAL is expected to
	 * begin with a 4-byte start code, which puts the NAL header at index 4. Shorter or absent NALs
	 * count as TIMEOUT. The result is a VideoCodecStatus ordinal, which tick() compares by
	 * ordinal.
	 */
	private int decode(){
		byte[] nal = nal_queue.poll();
		if(nal == null || nal.length < 5)
			return VideoCodecStatus.TIMEOUT.ordinal(); //timeout not error!
		int decodeStatus = VideoCodecStatus.OK.ordinal();
		boolean keyframe = false;
		byte type = nal[4];
		if(!is_h265){
            // H.264 type is the low 5 bits, e.g. 0x67 & 0x1F = 7 (SPS), which marks the frame as a
            // keyframe.
            type = (byte) (type & 0x1F);
            if(type == 7)
            	keyframe = true;
		}else{
            // H.265 type is bits 1 to 6, e.g. 0x40 gives (0x40 & 0x7E) >> 1 = 32; types 16 to 21
            // and 32 to 34 count as keyframes.
            type = (byte) ((type & 0x7E) >> 1);
            if((type >= 16 && type <=21) || type == 0x22 ||type==0x21 ||type ==0x20)
            	keyframe = true;
		}
		// When more than 20 NALs are waiting behind the one just polled, the whole backlog is
		// thrown away, including that NAL. A keyframe is then requested, so decoding restarts from
		// a clean point.
		if(nal_queue.size() > 20){
			Logging.w(TAG, "too many nals queued stream="+stream_id+" size="+nal_queue.size()+" framerate="+framerate);
			while ((nal = nal_queue.poll()) != null) {}
			provider.requestKeyFrame(stream_id);
			return VideoCodecStatus.TIMEOUT.ordinal();
		}
		if(!use_softdecoder){
			// Despite its name, this value is elapsedRealtime in nanoseconds, matching
			// setCaptureTimeNs.
			long captureTimeMs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
			EncodedImage.FrameType frameType =  keyframe? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta;
			ByteBuffer buffer = ByteBuffer.allocateDirect(nal.length);
	        // The NAL is copied into a direct buffer; the rewind puts the position back to 0 so
	        // the decoder reads it from the start.
	        buffer.put(nal);
		    ((Buffer) buffer).rewind();		    
	        EncodedImage.Builder builder = EncodedImage.builder().setCompleteFrame(true)
	                .setEncodedWidth(provider.getWidth(stream_id)).setEncodedHeight(provider.getHeight(stream_id));
	        EncodedImage input = builder.setBuffer(buffer, null)
	                .setFrameType(frameType)
	                .setCaptureTimeNs(captureTimeMs)
	                .createEncodedImage();
	        decodeStatus = decoder.decode(input, decodeinfo).ordinal();
		}else{
			decodeStatus = sdecoder.Decode(nativedecoder, keyframe,
					SystemClock.elapsedRealtime(), nal);
		}
        return decodeStatus;
	}
	
    /**
     * Returns the first non-encoder codec that handles the type and offers an accepted color
     * format, or null. Codecs named "OMX.google." are skipped, so only codecs outside that family
     * are chosen.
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
          if(info.getName().startsWith("OMX.google.")) {
            continue;
          }
          if (isSupportedCodec(info, type) ) {
            return info;
          }
        }
        return null;
    }
    
    /**
     * Accepts a codec only if it supports the MIME type and one of DECODER_COLOR_FORMATS; any
     * exception while reading capabilities rejects it.
     */
    private boolean isSupportedCodec(MediaCodecInfo info, VideoCodecMimeType type) {
        final String name = info.getName();
        if (!MediaCodecUtils.codecSupportsType(info, type)) {
          return false;
        }
        // Check if this is supported decoder.
        // Check if this codec supports either yuv420 or nv12.
        Integer codecColor = null;
        try {
        	codecColor = MediaCodecUtils.selectColorFormat(
        					MediaCodecUtils.DECODER_COLOR_FORMATS,
        					info.getCapabilitiesForType(type.mimeType()));
        } catch (Exception e) {
          Logging.e(TAG, "Can not retrieve decoder capabilities", e);
          return false;
        }
        if (codecColor == null) {
          return false;
        }
        Logging.d(TAG,"the decoder "+name+" will be used!");
        return true;
    }
	
	/**
	 * Shares the monitor with tick(), so a release never overlaps a tick. Setting stopped first
	 * makes later ticks and incoming NALs no-ops. A cancelled Timer can't be rescheduled, which is
	 * why timer is nulled and startCapture builds a new one.
	 */
	private synchronized void myrelease(){
		stopped = true;
		if(subscribed){
			provider.Unsubscribe(this,stream_id);
			subscribed = false;
			byte[] nal;
	        while ((nal = nal_queue.poll()) != null) {}
		}
		if(scheduled){
			timer.cancel();
			if(tickTask != null)
				tickTask.cancel();
			tickTask = null;
			timer = null;
			scheduled = false;
		}
		if(decoder_initialized || decoder != null || nativedecoder != 0){			
			decoder_initialized = false;
			if (nativedecoder != 0) {
				int n = 0;
				// Polls the decoding flag at most 100 times, 1 ms apart, before releasing the
				// native decoder.
				while(  decoding // check if the decode is still running so that prevents deadlock on native layer
					    && n++ < 100) {
						try {
							TimeUnit.NANOSECONDS.sleep(1000 * 1000);
						} catch (InterruptedException e) {
						}						
				}	
				// Release native ffmpeg decoder
				sdecoder.Release(nativedecoder,decodercallback);
				nativedecoder = 0;
				decodercallback = 0;				
				sdecoder = null;				
			}else{
				decoder.release();
				decoder = null;
			}
		}
	}
	@Override
	public void OnH264Nal(byte[] buffer){
		if(nal_queue != null && !stopped){
			nal_queue.add(buffer);
		}
	}

	@Override
	public boolean isScreencast() {
		return false;
	}
	
	public void addCaptureObserver(CapturerObserver observer) {
		if(observer != null)
			capturerObservers.add(observer);
	}

	public void deleteCaptureObserver(CapturerObserver observer) {
		if(observer != null)
			capturerObservers.remove(observer);
	}

	@Override
	public void dispose() {
		myrelease();
	}

	@Override
	public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
			CapturerObserver capturerObserver) {
		if(capturerObserver != null)
			capturerObservers.add(capturerObserver);
	}

	@Override
	public void changeCaptureFormat(int width, int height, int framerate) {
	}

	@Override
	public void stopCapture() {
		myrelease();
	}	
	
	@Override
	public void startCapture(int width, int height, int framerate) {
		this.current_time = System.currentTimeMillis();
		this.decoded_time = System.currentTimeMillis();
		this.width = provider.getWidth(this.stream_id);
		this.height = provider.getHeight(this.stream_id);
		if(framerate <= 0)
			framerate = 5;
		this.framerate=framerate + 4;
		if(!scheduled){
			timer = new Timer("ut12capture_"+(int)stream_id,true);
			createTickTask();
			timer.schedule(tickTask, 0, 1000/(this.framerate+4));
			scheduled = true;
			stopped = false;
		}
		if(!subscribed){
			subscribed = true;
			// A keyframe is requested right after subscribing, because deltas can't be decoded
			// without one.
			provider.Subscribe(this,stream_id);
			Logging.d(TAG,"begin to get data from camera stream="+stream_id+" width="+width+" orig_width="+this.width +" ask keyframe later!");
			provider.requestKeyFrame(stream_id);
		}
	}
	public UT12H264Capturer(EglBase.Context sharedContext, RawH264Provider provideri,byte stream_id,boolean use_mt130_decoder) {
		this.sharedContext = sharedContext;
		stopped = true;
		scheduled = false;
		tickTask = null;
		sum_errors = 0;
		frame_decoded=0;
		decoding = false;
		subscribed = false;
		ticked = 0;
		nal_queue = new ConcurrentLinkedQueue<byte[]>();	
		this.provider=provideri;
		this.stream_id=stream_id;
		// This timer is never scheduled; startCapture replaces it.
		timer = new Timer("ut12capture_"+(int)stream_id,true);
		decodeinfo = new VideoDecoder.DecodeInfo(false,0);
		need_reinit = false;
		width = 0;
		height = 0;
		this.use_mt130_decoder = use_mt130_decoder;
		frameDeliveried = true;
		use_softdecoder = false;	
		nativedecoder = 0;
		sdecoder = null;
		decodercallback = 0;
	}
	public UT12H264Capturer(EglBase.Context sharedContext, RawH264Provider provideri,byte stream_id){
		this(sharedContext, provideri, stream_id,false);
	}
	/**
	 * Rebuilds the decoder for the current mode and leaves decoder_initialized false, so the next
	 * tick() runs initDecode. On the hardware path, is_h265 is set from the provider and later
	 * drives keyframe parsing in decode(). If no codec matches, decoder stays null and tick() logs
	 * an error and returns.
	 */
	private void reset_decoder(){
		if(decoder != null){
			decoder_initialized = false;
			decoder.release();
		}
		decoder = null;
		if(!use_softdecoder)
			sdecoder = null;
		frameDeliveried = true;
		if (use_softdecoder) {
			reset_softdecoder();
			return;
		}
		if (use_mt130_decoder)
			decoder = new MT130NativeDecoder(true);
		else {
			VideoCodecMimeType codecType;
			if (provider.isH265()) {
					codecType = VideoCodecMimeType.H265;
					is_h265 = true;
			} else {
					codecType = VideoCodecMimeType.H264;
					is_h265 = false;
			}
			final MediaCodecInfo info = findCodecForType(codecType);
			if (info == null) {
				return;
			}
			final MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(codecType.mimeType());
			decoder = new AndroidVideoDecoder(new MediaCodecWrapperFactoryImpl(), info.getName(), 
						codecType, MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, capabilities),
						sharedContext,true);
		}
		decoder_initialized = false;
	}
	/**
	 * Any existing native decoder and its callback are released before a new one is created. A
	 * nativedecoder of 0 afterwards means creation failed, which tick() checks.
	 */
	private void reset_softdecoder() {
		//release ffmpeg decoder if decoder created
		if(nativedecoder != 0){
			// Release native ffmpeg decoder
			sdecoder.Release(nativedecoder,decodercallback);			
			sdecoder = null;
			nativedecoder = 0;	
			decodercallback = 0;
		}
		// Create video software decoder
		sdecoder = new H264Decoder();
		nativedecoder = sdecoder.createNativeVideoDecoder();
		Logging.d(TAG,"create Raw FFmpeg decoder ="+nativedecoder);
		decoder_initialized = false;
	}
	
	@Override
	public void change_resolution(int width, int height) {
		  if ( this.width != width ||this.height != height) {
		    this.width = width;
		    this.height = height;
		    need_reinit = false;
		    Logging.d(TAG,"hardware decoder resolution changed to width="+this.width);
		  }
	 }
	@Override
	@CalledByNative
	public void onDecodedFrame(VideoFrame frame) {
	    // Delegates with no QP and a decode time of 0.
	    this.onDecodedFrame(frame, null, 0);		
	}
	@Override
	public void onDecodedFrame(VideoFrame frame, Integer qp, Integer decodeTimeMs) {
	    // frameDeliveried is false while observers are still handling the previous frame, so a
	    // frame arriving during that delivery is dropped instead of queued.
	    if ( frame == null || !frameDeliveried ) {
	      Logging.w(TAG,"last frame is not deliveried, drop this...");
	      return;
	    }		    
		// The post-increment logs at counts 0, 500, 1000 and so on. fps = 500000 / elapsed ms,
		// e.g. 500 frames in 20000 ms gives 25. The same check also resyncs width and height from
		// the provider.
		if(frame_decoded++ % 500 == 0 && System.currentTimeMillis() - this.decoded_time >0 ){
			Logging.d(TAG, "Hardware decoder 500 video frames decoded="+this.frame_decoded+" fps="+(500000/(System.currentTimeMillis() - this.decoded_time))+" width="+this.width);
			this.decoded_time=System.currentTimeMillis();
			if( provider.getWidth(this.stream_id) != this.width || provider.getHeight(this.stream_id) != this.height ){
				Logging.w(TAG, "something is wrong with width and height, re-configure it!");
				this.width = provider.getWidth(this.stream_id);
				this.height = provider.getHeight(this.stream_id);
			}
		}
		frameDeliveried = false;
      	// Iterating a CopyOnWriteArrayList walks a snapshot, so observers added or removed during
      	// delivery don't throw.
      	for(CapturerObserver mo : this.capturerObservers){
      		mo.onFrameCaptured(frame);
      	}
      	frameDeliveried = true;
	}
	
	/**
	 * Runs on the timer thread. Both decoder paths are set up lazily and retried on the next tick
	 * if creation or initDecode fails. use_softdecoder is read on every call.
	 */
	public synchronized void tick(){
		if(stopped)
			return;
		if(!use_softdecoder)
		{
		    if(!decoder_initialized ){
		    	if(decoder == null)
		    		reset_decoder();
				if(decoder == null){
					Logging.e(TAG,"hardware decoder can not be initilized!");
					return;
				}
				VideoDecoder.Settings setting = new VideoDecoder.Settings(4,
						this.width,
						this.height);
				if(decoder.initDecode(setting, this) != VideoCodecStatus.OK){
					Logging.e(TAG,"RawH264 (capture) decoder can not be initilized !");
					return;
				}
				decoder_initialized = true;
		    }
		    if(decoder == null){
		    	return;
		    }					
		}else{
			if(!decoder_initialized){
				if(nativedecoder == 0)
					reset_decoder(); //create a native decoder
				if(nativedecoder == 0){
					Logging.e(TAG,"Raw FFmpeg decoder can not be initilized!");
					return;
				}
				// A callback handle of 0 means initialization failed; decoder_initialized stays
				// false so the next tick tries again.
				long callback = sdecoder.initDecode(nativedecoder, this.width, this.height, this);
				if(callback == 0){
					Logging.e(TAG,"Raw FFmpeg decoder can not be initilized!");
					return;
				}
				decodercallback = callback;
				Logging.e(TAG,"Raw FFmpeg decoder initilaized with callback="+callback);
				decoder_initialized = true;
			}
		}
		// The flag marks the span of decode(); myrelease waits on it before freeing the native
		// decoder.
		decoding = true;
		long base_time = System.currentTimeMillis();
		int ret = decode();
		if(System.currentTimeMillis() - base_time > 30)
			Logging.w(TAG,"decode take too long time:"+(System.currentTimeMillis() - base_time));
		decoding = false;
		// Only OK clears the error count; a TIMEOUT between two errors keeps it.
		if(ret == VideoCodecStatus.OK.ordinal()){
			this.sum_errors = 0;
        	if(ticked++ % 100 ==0){
        		Logging.d(TAG,"Hardware decode f frames ticked="+ticked+ " diff time="+(System.currentTimeMillis() - this.current_time));
        		this.current_time=System.currentTimeMillis();
        	}
		}else if(ret == VideoCodecStatus.ERROR.ordinal()){
			this.sum_errors++;
			// After two errors without an OK in between, the hardware decoder is dropped, and the
			// next tick builds it again from scratch.
			if(this.sum_errors >= 2 ){
				Logging.d(TAG, "Hardware decoder error reached limit,reset it! errors="+this.sum_errors);
				decoder_initialized = false;
				if(decoder != null)
					decoder.release();
				decoder = null;
				this.sum_errors = 0;
			}
		}
		
		if(ret == VideoCodecStatus.NO_OUTPUT.ordinal()){
			// If the provider's codec switched between H.264 and H.265, the decoder is rebuilt
			// instead of asking for a keyframe.
			if(provider.isH265() != is_h265){
				reset_decoder();
				return;
			}
	        Logging.d(TAG, "Hardware decoder ask for keyframe!");
	        provider.requestKeyFrame(stream_id); //ask push key frame
	        byte[] nal;
	        // Queued NALs are discarded up to the first keyframe-type NAL, and that NAL is kept
	        // at the head of the queue. The H.265 types checked here are 19-21, 32 and 33.
	        while ((nal = nal_queue.peek()) != null) { //keyframe should comes soon!
				byte type = nal[4];
				if(is_h265){
		            type = (byte) ((type & 0x7E) >> 1);
		            if(type == 19 || type == 20 ||type==21 ||type ==33 ||type==32 )
		            	return;
				}else{
		            type = (byte) (type & 0x1F);
		            if(type == 7)
		            	return;
				}
				nal_queue.poll();
	        }
		}
	}

	/**
	 * Changes which path later ticks take; the native decoder is created on the next tick that
	 * finds it missing.
	 */
	public void force_usesoft() {
		this.use_softdecoder=true;
	}

}
