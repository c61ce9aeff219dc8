/*
 * Supplies WebRTC video encoders and, as an RTSP consumer, forwards received H.264 or H.265 NAL
 * units to subscribed raw consumers. The first Subscribe opens the RTSP connection and passes this
 * object to it as the RTSPConsumer, whose OnH264Nal and OnAudioData are implemented here.
 * createEncoder sets is_h265 from the negotiated codec name for the main and presentation streams,
 * and OnH264Nal drops NAL units whose codec flag differs from it. switchToUseImage and
 * switchBackToCamera swap the forwarded stream for a fixed payload and back; need_pause then holds
 * camera data until a parameter set arrives. Other codecs go to the hardware and software
 * factories.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("deprecation")
public class RTSPVideoEncoderFactory implements VideoEncoderFactory,RTSPConsumer,RawH264Provider {
	
	private final static String TAG = "RTSPVideoEncoderFactory";
	private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
	private final VideoEncoderFactory hardwareVideoEncoderFactory;
	private int width;
	private int height;
	private int framerate;
	private boolean use_image_h264;
	private int total_previews;
	private String _url;
	private RTSPConnection conn;
	private boolean need_pause;
	/**
	 * Counts NAL units on both the mismatched-codec path and the normal path, and is used only to
	 * log once every 200.
	 */
	private int sums;
	private int audio_sums;
	/**
	 * Most recent H.264 SPS unit, start code included; it is not forwarded by itself but prepended
	 * to the next IDR.
	 */
	private byte[] last_sps_big;
	private byte[] last_pps_big;
	private byte[] last_vps_big;
	/**
	 * Payload sent to consumers in place of camera data while image mode is on.
	 */
	private byte[] image_h264_content;
	private boolean is_h265;
	private boolean enable_h265_support;
	/**
	 * Copy-on-write, so OnH264Nal can iterate while Subscribe or Unsubscribe run on another thread
	 * without a ConcurrentModificationException.
	 */
	private List<RawH264Consumer> m_consumers=new CopyOnWriteArrayList<RawH264Consumer>();
	
	/**
	 * Does nothing when a connection exists, so repeated calls open only one.
	 */
	private void createRTSPConnection() {
		if(conn==null) {
			conn=new RTSPConnection(_url,this);
			conn.Start();
		}
	}
	
	/**
	 * Clears conn after releasing it so a later Subscribe can open a new connection.
	 */
	private void stopRTSPConnection() {
		if(conn!=null) {
			conn.Stop();
			conn.Release();
			conn=null;
		}
	}
	
    public RTSPVideoEncoderFactory(EglBase.Context context, String url, int cx, int cy, int fps,boolean enablehev265support) {
		width=cx;
		height=cy;
		framerate=fps;
		use_image_h264=false;
		total_previews=0;
		_url=url;
		conn=null;
		need_pause=false;
		sums=0;
		audio_sums=0;
		hardwareVideoEncoderFactory=new HardwareVideoEncoderFactory(context, true/* enableIntelVp8Encoder*/,
			true/* enableH264HighProfile*/,true);
		last_sps_big=null;
		last_pps_big=null;
		last_vps_big=null;
		is_h265=false;
		enable_h265_support=enablehev265support;
    }
    
    public RTSPVideoEncoderFactory(EglBase.Context context, String url, int cx, int cy, int fps) {
    	this(context,url,cx,cy,fps,false);
    }
    
    /**
     * Closes a still-open connection when the factory is garbage-collected.
     */
    @Override
    protected void finalize() {
    	stopRTSPConnection();
    }

    @Override
    public void OnAudioData(byte[] pcm) {
    	// Post-increment logs the first call and then every 200th; on the first call audio_sums
    	// has already become 1.
    	if(audio_sums++%200==0&&pcm!=null) {
    		Logging.w(TAG,"total audio pcms="+audio_sums+" size="+pcm.length);
    	}
    }
    
    @Override
    public void OnH264Nal(byte[] nal,boolean h265){
    	// is_h265 is false until createEncoder picks H265, so H.265 input is dropped until then.
    	if(h265!=is_h265) {
    		if(sums++%200==0&&nal!=null) {
    			Logging.e(TAG,"total previews="+sums+" but the data ignored, codec mismatched, expect h265="+is_h265);
    		}
    		return ;
    	}
    	// While in image mode, every incoming NAL unit, whatever it holds, makes the stored
    	// payload go out instead, so its rate follows the input rate. A payload of 10 bytes or
    	// fewer falls through to the camera path.
    	if(use_image_h264&&image_h264_content!=null&&image_h264_content.length>10) {
    		for(RawH264Consumer consumer : m_consumers) {
    			consumer.OnH264Nal(image_h264_content);
    		}
    		return ;
    	}
    	if(need_pause) {//wait for a parameter set before forwarding camera data again
    		if(nal==null||nal.length<5) {
    			return ;
    		}
    		// Index 4 is read as the NAL header, after a four-byte start code. H.264 type is the
    		// low 5 bits (0x67 & 0x1F = 7, SPS); H.265 type is bits 1 to 6 ((0x40 & 0x7E) >> 1 =
    		// 32, VPS; 0x42 gives 33, SPS).
    		byte b=nal[4];
    		if(!is_h265&&(b & 0x1F)==7||
    				(is_h265&&((((b&0x7E)>>1)==33)||(((b&0x7E)>>1)==32)))) {
    			need_pause=false;
    		}
    		else {
    			// Anything other than a parameter set is dropped while paused.
    			requestKeyFrame((byte)0xFF);
    			return ;
    		}
    	}
    	// Units shorter than 5 bytes have no header byte to test.
    	if(nal.length<5) {
    		return ;
    	}
    	
    	// With no consumers nothing is forwarded, but the unit is still counted for logging.
    	if(m_consumers.size()>0){
    		byte b=nal[4];
    		if(!is_h265) {
        		if((b&0x1F)==6) {//ignore the sei(muting the sei)
        			return ;
        		}
        		if((b & 0x1F)==7) {
        			last_sps_big=nal;
        			return ;
        		}
        		if((b&0x1f)==8) {
        			last_pps_big=nal;
        			return ;
        		}
        		// An IDR (type 5) is sent as one buffer: SPS, then PPS, then IDR, each keeping its
        		// own start code. For example, a 20-byte SPS, an 8-byte PPS and a 1000-byte IDR
        		// give 1028 bytes. If either parameter set has not been seen, the IDR goes alone.
        		if((b&0x1f)==5&&last_sps_big!=null&&last_pps_big!=null) {
        			byte[] nal_final=new byte[nal.length+last_sps_big.length+last_pps_big.length];
        			System.arraycopy(last_sps_big, 0, nal_final, 0, last_sps_big.length);
        			System.arraycopy(last_pps_big, 0, nal_final, last_sps_big.length, last_pps_big.length);
        			System.arraycopy(nal, 0, nal_final, last_sps_big.length+last_pps_big.length, nal.length);
        			nal=nal_final;
        		}
    		}
    		else {
    			// H.265 types 39 and 40 are prefix and suffix SEI and are dropped. H.265 parameter
    			// sets are forwarded as they come, not cached.
    			int type_hevc=((b&0x7E)>>1);
    			if(type_hevc==39||type_hevc==40) {
    				Logging.w(TAG,"hevc/h265 got the sei,type="+type_hevc);
    				return ;
    			}
    		}
	    	for(RawH264Consumer consumer : m_consumers) {
	    		consumer.OnH264Nal(nal);
	    	}
    	}
		if(sums++%200==0) {
			Logging.w(TAG,"total previews="+sums+" settings framerate="+framerate+" size="+nal.length);
		}
    }
    
	/**
	 * A consumer already in the list is not added twice. Removing the last consumer leaves the
	 * connection open, and OnH264Nal then only counts.
	 */
	public void Subscribe(RawH264Consumer consumer, byte flagid) {
		if(!m_consumers.contains(consumer)) {
			m_consumers.add(consumer);
		}
		if(conn==null) {
			createRTSPConnection();
		}
	}

	public void Unsubscribe(RawH264Consumer consumer, byte flagid) {
		if(consumer!=null) {
			m_consumers.remove(consumer);
		}
	}

	public void change_encoder_resolution(int width, int height, byte flagid) {
	}

	public void change_encoder_bitrate(int bitrate, byte flagid) {
	}

	/**
	 * Reflects the codec of the most recently created main or presentation encoder.
	 */
	public boolean isH265() {
		return is_h265;
	}
	
	public int getWidth(byte flagid) {
		return width;
	}

	public int getHeight(byte flagid) {
		return height;
	}
	
	public void requestKeyFrame(byte flagid) {
	}

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
    	if(info.params!=null&&info.params.get("has_ssrc")!=null&&
    			info.params.get("has_ssrc").equals("1000")){//main video
    			Logging.w(TAG,"create main encoder name="+info.name);
    			is_h265=info.name.equalsIgnoreCase("H265")?true:false;
    	        return new UT12CameraVideoEncoder(info.params,this,(byte)0,width,height,framerate+5,is_h265);
    	}
    	if(info.params!=null&&info.params.get("has_ssrc")!=null&&info.params.get("has_ssrc").equals("10000")){//presentation
			Logging.w(TAG,"create presentation encoder name="+info.name);
			is_h265=info.name.equalsIgnoreCase("H265")?true:false;
	        return new UT12CameraVideoEncoder(info.params,this,(byte)0,width,height,framerate+5,is_h265);
    	}
        VideoEncoder softwareEncoder = softwareVideoEncoderFactory.createEncoder(info);
        VideoEncoder hardwareEncoder = hardwareVideoEncoderFactory.createEncoder(info);
        if (hardwareEncoder != null && softwareEncoder != null) {
          return new VideoEncoderFallback(
              /* fallback= */ softwareEncoder, /* primary= */ hardwareEncoder);
        }
        return hardwareEncoder != null ? hardwareEncoder : softwareEncoder;
      }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

        supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
        
        VideoCodecInfo _h264=new VideoCodecInfo("H264",H264Utils.getDefaultH264Params(false));
        supportedCodecInfos.add(_h264);
        
        if(enable_h265_support) {
            VideoCodecInfo _h265=new VideoCodecInfo("H265",H264Utils.getDefaultH265Params());
            supportedCodecInfos.add(_h265);
        }

        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
      }
    
    /**
     * Affects only later getSupportedCodecs calls.
     */
    public void setH265Status(boolean enabled) {
    	enable_h265_support=enabled;
    }

	@Override
	public byte[] poll() {
		return null;
	}

	public void switchToUseImage(byte[] h264) {
		Logging.w(TAG,"switch to use image !");
		use_image_h264=true;
		image_h264_content=h264;
	}

	/**
	 * need_pause is set only when leaving image mode, so camera data resumes at the next parameter
	 * set rather than at a frame without its references.
	 */
	public void switchBackToCamera() {
		if(use_image_h264) {
			need_pause=true;
		}
		use_image_h264=false;
		Logging.w(TAG,"switch back to camera:"+need_pause);
	}
	
}
