/*
 * Pulls H.264 NAL units from a queue shared with a producer, decodes them with a native decoder on
 * its own thread, and passes decoded frames to its capturer observers. startCapture or
 * changeCaptureFormat starts the thread, which loops on tick: the first tick creates and
 * initializes the decoder, then each decode polls one NAL unit, reads the picture size from an
 * SPS, and hands the unit to the decoder, which reports frames through onDecodedFrame. The latest
 * decoded frame is kept and replayed when no frame has been delivered for 300 ms. myrelease stops
 * the thread, releases the decoder and empties the queue and the kept frame.
 */
package org.webrtc;

import android.content.Context;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
@JNINamespace("UTVideoCapturer")
public class RawH264Capturer implements VideoCapturer,MyDecoderCallback {
	private static final String TAG = "RawH264Capturer";
	private int width;
	private int height;
	private List<CapturerObserver> capturerObservers = new CopyOnWriteArrayList<CapturerObserver>();
	private final EglBase.Context sharedContext;
	private volatile boolean stopped;
	private long nativedecoder;
	private long decodercallback;
	private H264Decoder decoder;
	private int framerate;
	/**
	 * Loop condition of the decode thread; volatile so clearing it on another thread ends the
	 * loop.
	 */
	private volatile boolean scheduled;
	private Thread outputThread;
	private int ticked;
	private int sum_errors;
	private int frame_decoded;
	private ConcurrentLinkedQueue<byte[]> nal_queue;
	/**
	 * True while decode runs, so myrelease can wait before releasing the native decoder.
	 */
	private boolean decoding;
	/**
	 * Set just before a NAL unit is decoded and cleared afterwards; only frames produced during
	 * that call are copied into last_frame, not replays.
	 */
	private boolean need_backup;
	/**
	 * Time of the last delivery to observers; drives the 200 ms drop override and the 300 ms
	 * replay.
	 */
	private long last_frame_time;
	private VideoFrame last_frame;
	private boolean decoder_initialized;

	private Thread createOutputThread() {
		return new Thread("RawH264Capture.decodeThread") {
			@Override
			public void run() {
				while (scheduled) {
					tick();
				}
			}
		};
	}

	public RawH264Capturer(EglBase.Context sharedContext,ConcurrentLinkedQueue<byte[]> nal_queue) {
		this.sharedContext = sharedContext;
		this.nal_queue=nal_queue;
		stopped=false;
		scheduled=false;
		ticked=0;
		sum_errors=0;
		frame_decoded=0;
		nativedecoder=0l;
		decodercallback=0l;
		decoding=false;
		need_backup=false;
		last_frame_time=System.currentTimeMillis();
		last_frame=null;
	}

	public void addCaptureObserver(CapturerObserver observer) {
		if (null != observer) {
			capturerObservers.add(observer);
		}
	}

	@Override
	public void changeCaptureFormat(int width, int height, int fps) {
		// A non-positive fps becomes 5. A changed rate tears down the decoder, thread and queued
		// data, and the thread is then started again below.
		int _frameRate=fps<=0?5:fps;
		if (framerate != _frameRate) {// release everything when the framerate changes
			myrelease();
			framerate = _frameRate;
		}
		if (!scheduled) {
			scheduled = true;
			outputThread = createOutputThread();
			outputThread.start();
		}
		stopped = false;
	}

	public void deleteCaptureObserver(CapturerObserver observer) {
		if (null != observer) {
			capturerObservers.remove(observer);
		}
	}

	@Override
	public void dispose() {
		myrelease();
	}

	@Override
	public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
			CapturerObserver capturerObserver) {
		if (null != capturerObserver) {
			capturerObservers.add(capturerObserver);
		}
	}

	@Override
	public boolean isScreencast() {
		return true;
	}

	@Override
	@CalledByNative
	public void onDecodedFrame(VideoFrame frame) {
		if(frame==null) {
			if(sum_errors%10==0) {
				Logging.e(TAG,"Raw FFmpeg (capture) got null video frames. errors="+sum_errors);
			}
			sum_errors++;
			return;
		}
		// The decoder timestamp is replaced with elapsedRealtime in nanoseconds; buffer and
		// rotation are kept.
		long ts=TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()); 
		VideoFrame _frame = new VideoFrame(frame.getBuffer(), frame.getRotation(), ts);
		if(frame_decoded++%100==0) {
			Logging.d(TAG,"Raw FFmpeg 100 video frames decoded="+frame_decoded+" ts="+_frame.getTimestampNs());
		}
		// every sixth frame is dropped unless delivery has stalled for more than 200ms
		if(frame_decoded%6!=0||System.currentTimeMillis()-last_frame_time>200) {
			last_frame_time=System.currentTimeMillis();
			for (CapturerObserver observer : capturerObservers) {
				observer.onFrameCaptured(_frame);
			}
		}
		// The previous kept frame is released before a new VideoFrame wrapping the same buffer
		// replaces it.
		if(need_backup) {
			if(last_frame!=null) {
				last_frame.release();
				last_frame=null;
			}
			last_frame=new VideoFrame(_frame.getBuffer(), _frame.getRotation(), _frame.getTimestampNs());
		}
	}

	@Override
	public void startCapture(int width, int height, int fps) {
		this.width = width;
		this.height = height;
		framerate = fps<=0?5:fps;
		if (!scheduled) {
			scheduled = true;
			outputThread = createOutputThread();
			outputThread.start();
		}
		stopped = false;
	}
	
	/**
	 * stopped is set first so a running tick returns at once. The join is skipped when called on
	 * the decode thread itself, which would otherwise wait for itself.
	 */
	private void myrelease() {
		stopped = true;
		Thread t = outputThread;
		scheduled = false;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Waits for the decode thread to end, then for at most 100 sleeps of 1 ms while a decode
		// is in progress, then releases the native decoder.
		if (decoder_initialized) {//ensure the the decoder init
			int try_release=0;
			while(decoding){
				if(try_release++>=100) {//about 100ms at most
					break;
				}
				try {
					TimeUnit.NANOSECONDS.sleep(1000000L);
				} catch (InterruptedException e) {
				}
			}
			decoder_initialized=false;
			// Zeroing the handles makes the next tick create and initialize a fresh decoder.
			decoder.Release(nativedecoder, decodercallback);
			nativedecoder = 0l;
			decodercallback = 0l;
		} 
		// Clearing outputThread lets the next start create a new thread.
		stopOnOutputThread();
		
		while(nal_queue.poll()!=null) {
			//clear the queue
		}
		//release the last backed-up frame
		if(last_frame!=null) {
			last_frame.release();
			last_frame=null;
		}
	}

	@Override
	public void stopCapture() {
		myrelease();
	}
	
	/**
	 * Returns the decoder result, 0 after a replay, or -8 when nothing was decoded. A unit shorter
	 * than 5 bytes is discarded and treated like an empty poll.
	 */
	private int decode() {
		byte[] nal=nal_queue.poll();
		if(nal!=null&&nal.length>=5) {
			int ret=0;
			boolean keyframe=false;
			int nal_type=nal[4]&0x1F;
			// Types 5 (IDR), 7 (SPS) and 8 (PPS) are flagged as key data for the decoder.
			if(nal_type==5||nal_type==7||nal_type==8) {
				Logging.d(TAG,"Raw FFmpeg got the new keyframe:"+nal_type);
				keyframe=true;
			}
			if(nal_type==7) {//sps, read the picture size
				try {
			        // The copy starts at index 5, skipping the four-byte start code and the header
			        // byte, and rewind makes the parse begin at the payload.
			        ByteBuffer spsBuf = ByteBuffer.allocateDirect(nal.length);
			        spsBuf.put(nal,5,nal.length-5);
					spsBuf.rewind();
					SeqParameterSet sps= SeqParameterSet.read(spsBuf);
					int[] sizes=sps.getPicSize();
					if(sizes!=null) {
						// The new width and height take effect only when initDecode next runs; ret
						// counts the changed dimensions only for the log line.
						int newwidth=sizes[0];
						if(newwidth!=width) {
							width=newwidth;
							ret++;
						}
						int newheight=sizes[1];
						if(newheight!=height) {
							height=newheight;
							ret++;
						}
					}
					if(ret>0) {
						Logging.d(TAG,"Raw FFmpeg got the new width/height:"+width+"*"+height);
					}
				} catch (Exception e) {
					Logging.e(TAG,"Raw FFmpeg failed to get sps",e);
				}
			}
			need_backup=true;
			return decoder.Decode(nativedecoder,keyframe,SystemClock.elapsedRealtime(), nal);//return negative means error !
		}
		try {
			TimeUnit.NANOSECONDS.sleep(50L);
		} catch (InterruptedException e) {
		}
		// need_backup is cleared so replaying does not release the frame being replayed. The
		// replay passes through onDecodedFrame, getting a fresh timestamp; since 300 exceeds 200
		// the drop rule never blocks it, and it resets last_frame_time, so replays repeat about
		// every 300 ms.
		if(last_frame!=null&&System.currentTimeMillis()-last_frame_time>=300) {//replay the last frame if no frame arrived in time
			need_backup=false;
			Logging.d(TAG,"Raw FFmpeg no data avaiable\u001a deliver last frame:ts="+last_frame.getTimestampNs()/1000000);
			onDecodedFrame(last_frame);
			return 0;
		}
		return -8;// no data
	}
	
	/**
	 * Leaves decoder_initialized false so the next tick calls initDecode on the new decoder.
	 */
	private void reset_decoder() {
		if(nativedecoder!=0l) {
			decoder.Release(nativedecoder, decodercallback);
			decoder = null;
			nativedecoder = 0l;
			decodercallback = 0l;
		}
		decoder = new H264Decoder();
		nativedecoder=decoder.createNativeVideoDecoder();
		Logging.d(TAG,"create Raw FFmpeg decoder ="+nativedecoder);
		decoder_initialized=false;
	}

	private void stopOnOutputThread() {
		scheduled = false;
		outputThread = null;
	}

	public void tick() {
		if(stopped) {
			return ;
		}
		// If creation or initDecode fails, tick returns and the thread tries again on its next
		// pass.
		if(!decoder_initialized) {
			if(nativedecoder==0l) {
				reset_decoder();
			}
			if(nativedecoder==0l) {
				Logging.e(TAG,"Raw FFmpeg decoder can not be initilized!");
				return ;
			}
			long _callback=decoder.initDecode(nativedecoder, width, height, this);
			if(_callback==0) {
				Logging.e(TAG,"Raw FFmpeg decoder can not be initilized!");
				return ;
			}
			decodercallback=_callback;
			Logging.e(TAG,"Raw FFmpeg decoder initilaized with callback="+_callback);
			decoder_initialized=true;
		}
		decoding=true;
		int ret=decode();
		decoding=false;
		need_backup=false;
		if(ret==0) {//success
			ticked++;
			if(ticked%100==0) {
				Logging.d(TAG,"Raw FFmpeg 100 frame ticked="+ticked);
			}
			return ;
		}
		if(ret==-8) {//no data, try again
			return ;
		}
		// Any negative result other than -8 is counted as an error; the count is logged at every
		// tenth.
		Logging.e(TAG,"Raw FFmpeg decode error! ret="+ret);
		sum_errors++;
		if(sum_errors%10==0) {
			Logging.d(TAG,"Raw FFmpeg decoder error reached limit,errors="+sum_errors);
		}
	}
}
