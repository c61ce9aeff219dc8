/*
 * Adapts an HDMI source that already produces H.264 for WebRTC. createEncoder returns camera
 * encoders for codec infos tagged with a has_ssrc parameter, and stock software or hardware
 * encoders for all others. Camera encoders subscribe as RawH264Consumer: the first subscription
 * starts HDMI control and then the capture thread, and the last unsubscribe stops both.
 * videoCallBack handles captured NAL units: it drops SEI, holds SPS and PPS back to prepend them
 * to the next IDR, and sends everything else to every subscriber. switchToUseImage replaces camera
 * output with a fixed H.264 buffer until switchBackToCamera, after which delivery waits for a
 * keyframe.
 */
package org.webrtc;

import com.potevio.decodercapatest.hdmi.HDMIClient;
import com.potevio.decodercapatest.hdmi.HDMIVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NSTHDMIVideoEncoderFactory implements VideoEncoderFactory,RawH264Provider, HDMIVideoListener {
  private static final String TAG = "NSTHDMIVideoEncoderFactory";

  private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
  private final VideoEncoderFactory hardwareVideoEncoderFactory;
  private final String mDeviceName;
  private HDMIClient mCamera;

  /**
   * Copy-on-write, so videoCallBack can loop over consumers while Subscribe and Unsubscribe change
   * the list; each loop sees a snapshot and no ConcurrentModificationException is thrown.
   */
  private List<RawH264Consumer> m_consumers;

  private final NSTHDMIControl hdmi_controller;

  private int width;
  private int height;
  private int framerate;
  private int bitrate;

  private static final int camera_id = 1;
  private static final int h264_gop = 20;

  /**
   * Set by switchBackToCamera. While true, videoCallBack drops frames and asks for a keyframe
   * until an IDR, SPS or PPS arrives.
   */
  private boolean need_pause;
  private int sums;
  private int idxs;
  
  private boolean use_image_h264;
  private byte[] image_h264_content;

  private boolean stopped;
  private boolean scheduled;
  private final String mimeType = "video/avc";

  /**
   * Most recent SPS and PPS buffers. They are kept across keyframes, so each later IDR is prefixed
   * with them, and they stay null until the first of each arrives.
   */
  private byte[] last_sps_big;
  private byte[] last_pps_big;
  /**
   * Time in ms of the last forwarded keyframe request; starting at 0 lets the first request
   * through.
   */
  private long last_keyframe_time;

  public static final String PROFILE = "profile";
  public static final String RESOLUTION = "resolution";
  public static final String RCMODE = "rcmode";
  public static final String BITRATE = "bitrate";
  public static final String TMPCFG = "tmpcfg";
  public static final String GOP = "gop";
  public static final String FRAMERATE = "framerate";
  public static final String CMDID = "cmdid";
  public static final String REQUESTIDR = "requestidr";
  public static final String CMDID_DEFAULT_CONFIG_ID = "0";
  public static final String CMDTYPE = "cmdtype";

  public NSTHDMIVideoEncoderFactory(EglBase.Context sharedContext, String deviceName, IHdmiInterface sender,
      int width, int height, int framerate, int bitrate) {

    this.width = width;
    this.height = height;
    this.framerate = framerate;
    this.bitrate = bitrate;
    // A non-positive bitrate falls back to 1800 before it reaches startControl.
    if (bitrate <= 0){
      this.bitrate = 1800;
    }

    mDeviceName=deviceName;
    mCamera= new HDMIClient();
    mCamera.setHDMIVideoListener(this);
    // camera_opened reads this flag; it stays false until open_camera_encoder has both control and
    // the capture thread running.
    mCamera.started = false;
    m_consumers = new CopyOnWriteArrayList<RawH264Consumer>();

    this.hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(sharedContext, true, true, false);
    this.use_image_h264 = false;
    this.need_pause = false;
    this.sums = 0;

    hdmi_controller = new NSTHDMIControl(sender, mDeviceName);

    this.last_sps_big = null;
    this.last_pps_big = null;
    this.last_keyframe_time = 0;
  }


  @Override
  public void switchToUseImage(byte[] image_h264_content) {
    // Only the flag and the buffer change here; videoCallBack then sends this buffer in place of
    // camera data, but only if it holds at least 10 bytes.
    this.use_image_h264 = true;
    this.image_h264_content = image_h264_content;
  }

  @Override
  public void switchBackToCamera() {
    // need_pause makes videoCallBack discard camera frames until a decodable one arrives, so
    // consumers don't resume from a mid-GOP frame after the image.
    this.need_pause = true;
    this.use_image_h264 = false;
  }

  private boolean camera_opened() {
    if ((mCamera == null) || (!mCamera.started)) {
      return false;
    }
    return true;
  }

  private void open_camera_encoder() {

    // Returns early if the camera is already running, so repeated Subscribe calls don't restart
    // control or the capture thread.
    if ((mCamera == null) || (camera_opened())) {
      return;
    }

    int bitrate = this.bitrate;
    int framerate = this.framerate;
    boolean encoder_opened=true;
    boolean control_started = false;

    // Control starts before the capture thread; if starting the thread throws, control_started
    // tells the handler to stop control again rather than leave it running with no capture.
    try {
      hdmi_controller.startControl(this.width, this.height, bitrate,  framerate);
      control_started = true;

      mCamera.startHdmiThread(mDeviceName);
      mCamera.started = true;
    } catch(Exception e) {
      mCamera.started=false;
      Logging.e(TAG, "NST HDMI H264 encoder open failed!", e);
      encoder_opened = false;
      if (control_started) {
        try {
          hdmi_controller.stopControl();
        } catch (Exception e2) {
          Logging.e(TAG, "NST HDMI control release failed!", e2);
        }
      }
    }

    if (encoder_opened) {
      Logging.w(TAG, "NST HDMI H264 encoder open succeeded!");
    }
    return;
  }

  /**
   * Duplicate consumers are ignored; any subscription made while the camera is closed opens it,
   * including a retry after a failed open.
   */
  public void Subscribe(RawH264Consumer consumer, byte type) {
    if (!m_consumers.contains(consumer)){
      m_consumers.add(consumer);
    }

    if (!camera_opened()) {
      open_camera_encoder();
    }
  }

  public void Unsubscribe(RawH264Consumer consumer, byte cameraType) {
    if (consumer != null){
      m_consumers.remove(consumer);
    }

    // Runs even when consumer is null, so such a call still closes the camera once no consumers
    // remain.
    if (m_consumers.size() == 0) {
      close_camera_encoder();
    }
    return;
  }

  public void close_camera_encoder() {
    try {
      // Capture stops before control, the reverse of the open order.
      if (camera_opened()) {
        mCamera.stopHdmi();
        hdmi_controller.stopControl();

        Logging.d(TAG, "NST HDMI H264 encoder released finally!");
      }

    } catch (Exception e) {
      Logging.e(TAG, "NST camera release failed!", e);
    }
  }
  @Override
  public void change_encoder_bitrate(int bitrate, byte CameraType) {
    hdmi_controller.change_encoder_bitrate(bitrate);
  }

  @Override
  public void change_encoder_resolution(int width, int height, byte CameraType){
    hdmi_controller.change_encoder_resolution(width, height);
    this.width = width;
    this.height = height;

    for (RawH264Consumer consumer : m_consumers) {
      consumer.change_resolution(width, height);
    }
    return;
  }

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    // has_ssrc "1000" selects the main stream and "10000" the presentation stream. Both get camera
    // type 1 and a raised frame rate; for example, a configured 25 becomes 31 for main and 29 for
    // presentation.
    if ((info.params != null) && (info.params.get("has_ssrc") != null) && info.params.get("has_ssrc").equals("1000")) {
      byte CameraType = (byte) 1;
      VideoEncoder encoder =  new UT12CameraVideoEncoder(info.params, this, CameraType, this.width, this.height, this.framerate + 6 );
      Logging.w(TAG, "create main encoder name=" + info.name);
      return encoder;
    }
    else if ((info.params != null) && (info.params.get("has_ssrc") != null) && info.params.get("has_ssrc").equals("10000")) {
      byte CameraType = (byte) 1;
      VideoEncoder encoder =  new UT12CameraVideoEncoder(info.params, this, CameraType, this.width, this.height, this.framerate + 4  );
      Logging.w(TAG, "create presentation encoder name=" + info.name);
      return encoder;
    }
    // For any other codec info, VideoEncoderFallback uses the hardware encoder as primary and the
    // software one as fallback. If only one exists it is returned alone, and null is returned if
    // neither does.
    final VideoEncoder softwareEncoder = this.softwareVideoEncoderFactory.createEncoder(info);
    final VideoEncoder hardwareEncoder = this.hardwareVideoEncoderFactory.createEncoder(info);
    if (hardwareEncoder != null && softwareEncoder != null) {
      return  new VideoEncoderFallback(softwareEncoder, hardwareEncoder);
    } else {
      return hardwareEncoder != null ? hardwareEncoder : softwareEncoder;
    }
  }

  public void dispose() {
    close_camera_encoder();
  }

  @Override
  protected void finalize() {
    dispose();
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    // LinkedHashSet drops duplicate codec infos and keeps software entries first. The camera path
    // adds nothing here and is reached only through has_ssrc in createEncoder.
    final Set<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();
    supportedCodecInfos.addAll(Arrays.asList(this.softwareVideoEncoderFactory.getSupportedCodecs()));
    supportedCodecInfos.addAll(Arrays.asList(this.hardwareVideoEncoderFactory.getSupportedCodecs()));
    return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
  }

  @Override
  public byte[] poll() {
    return null;
  }

  @Override
  public void requestKeyFrame(boolean isVideo) {
    VideoEncoderFactory.super.requestKeyFrame(isVideo);
  }

  @Override
  public void requestKeyFrame(byte cameraId){
    // Only a request that passes the throttle reaches the controller; cameraId appears only in the
    // log.
    if (camera_opened()) {
      // at most one request every 300 ms
      if (System.currentTimeMillis() - this.last_keyframe_time > 300) {
        Logging.w(TAG, "ask keyframe for h264 camera stream:" + cameraId);
        hdmi_controller.requestKeyFrame();

        this.last_keyframe_time = System.currentTimeMillis();
      }
    }
  }

  @Override 
  public VideoCodecInfo[] getImplementations() {
    return VideoEncoderFactory.super.getImplementations();
  }

  @Override
  public boolean isH265() {
    return false;
  }

  @Override
  public VideoEncoderSelector getEncoderSelector() {
    return VideoEncoderFactory.super.getEncoderSelector();
  }

  @Override
  public int getWidth(byte CameraType) {
    return width;
  }

  @Override
  public int getHeight(byte CameraType) {
    return height;
  }


  @Override
  public void videoCallBack(byte[] nalBuffer, int type) {
    // In image mode the stored buffer is sent on every callback, whatever nalBuffer holds and even
    // with the camera closed. A stored buffer under 10 bytes falls through to the camera path.
    if (this.use_image_h264 && (this.image_h264_content != null) && (this.image_h264_content.length >= 10)) {
      if (m_consumers.size() > 0) {
        for (RawH264Consumer consumer : m_consumers) {
          consumer.OnH264Nal(this.image_h264_content);
        }
      }
      return;
    }
    if (!camera_opened()) {
      return;
    }
    try {
      if (nalBuffer.length < 5) {
        return;
      }
      // Byte 4 is read as the NAL header, which assumes a four-byte start code. The low five bits
      // give the type: 0x65 & 0x1F = 5 for IDR, 0x67 gives 7 for SPS and 0x68 gives 8 for PPS.
      int nalType = nalBuffer[4];

      // Until a keyframe or parameter set arrives, each other frame is dropped and a keyframe is
      // requested; requestKeyFrame limits these requests to one per 300 ms.
      if (this.need_pause) {
        if (   ((nalType & 0x1F) == 0x05) 
          ||  ((nalType & 0x1F) == 0x07)
          ||  ((nalType & 0x1F) == 0x08)
          ) {
          // if got IDR frame or sps or pps, continue
          this.need_pause = false;
        }
        else {
          requestKeyFrame((byte) 0);
          return;
        }
      }

      if ((nalType & 0x1F) == 0x06) {
        // ignore h264 SEI frame
        return;
      }

      // don't send sps/pps/IDR alone, just send them together
      if ((nalType & 0x1F) == 0x07) {
        // got sps, save it and continue
        Logging.w(TAG, "got the sps, size=" + nalBuffer.length);
        this.last_sps_big = nalBuffer;
        return;
      }

      else if ((nalType & 0x1F) == 0x08) {
        // got pps, save it and continue
        Logging.w(TAG, "got the pps, size=" + nalBuffer.length);
        this.last_pps_big = nalBuffer;
        return;
      }

      else if ((nalType & 0x1F) == 0x05) {
        // got keyframe, compose of sps/pps/IDR
        if ((this.last_sps_big != null) && (this.last_pps_big != null)) {
          // Builds SPS, then PPS, then IDR in one buffer: 14 + 8 + 3000 bytes gives 3022, with the
          // IDR starting at offset 22. If either parameter set has not been seen yet, the IDR is
          // sent alone.
          byte[] allbytes = new byte[this.last_sps_big.length+this.last_pps_big.length+nalBuffer.length];
          System.arraycopy(this.last_sps_big, 0, allbytes, 0, this.last_sps_big.length);
          System.arraycopy(this.last_pps_big, 0, allbytes, this.last_sps_big.length, this.last_pps_big.length);
          System.arraycopy(nalBuffer, 0, allbytes, this.last_sps_big.length + this.last_pps_big.length, nalBuffer.length);
          nalBuffer = allbytes;
        }
      }

      // normal frames
      if ((nalBuffer.length >= 5)) {
        if (m_consumers.size() > 0) {
          // sums is post-incremented, so the log fires on the 1st, 101st and 201st frame and
          // prints 1, 101 and 201.
          if (sums++ % 100 == 0) {
            Logging.w(TAG, "got h264 nals type=" + nalType + " length=" + nalBuffer.length + " sums=" + sums);
          }
          for (RawH264Consumer consumer : m_consumers) {
            consumer.OnH264Nal(nalBuffer);
          }
        }
      }
    }
    catch (Exception e) {
      Logging.e(TAG, "NST HDMI failed to get H264 data!", e);
    }
  }
}
