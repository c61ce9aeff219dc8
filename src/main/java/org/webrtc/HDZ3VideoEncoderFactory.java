/*
 * Builds video encoders for WebRTC and also serves raw H.264 frames from the NativeFuc camera
 * encoder. createEncoder gives requests whose params carry has_ssrc equal to "1000" an
 * HDZ3CameraVideoEncoder that is handed this factory. Every other request gets a hardware encoder
 * with software fallback. Through the RawH264Provider methods, Subscribe opens the native encoder
 * unless it is already open, and poll pulls one encoded frame per call or returns a copy of a
 * substituted image stream. Unsubscribe stops it. After opening, the camera_opened flag gates each
 * native call.
 */
package org.webrtc;

import com.example.test.h264.NativeFuc;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Helper class that combines HW and SW encoders.
 */
public class HDZ3VideoEncoderFactory implements VideoEncoderFactory, RawH264Provider {
  private static final String TAG = "HDZ3VideoEncoderFactory(default)";
  private final VideoEncoderFactory hardwareVideoEncoderFactory;
  private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();

  private int width;
  private int height;
  private int framerate;
  /**
   * Current encode settings; bitrate is in kbit/s and is multiplied by 1000 before it reaches
   * NativeFuc, so 1800 becomes 1800000.
   */
  private int bitrate;
  private int camera_id;

  /**
   * True only between a successful open_camera_encoder and close_camera_encoder; native calls
   * outside open are skipped while it is false.
   */
  private boolean camera_opened;
  /**
   * Cleared when opening fails, so later createEncoder calls stop choosing the camera encoder and
   * later open attempts return at once.
   */
  private boolean enableCameraEncoder;

  /**
   * While true, poll returns a copy of image_h264_content instead of reading the camera encoder.
   */
  private boolean use_image_h264;
  private byte[] image_h264_content;

  private static final int h264_gop = 20;
  /**
   * NativeFuc.preview writes into this direct buffer; poll clears and reuses it on every call, so
   * its contents last only until the next poll.
   */
  private ByteBuffer myinputBuffers;

  private HDZ3CameraVideoEncoder camera_encoder;
  /**
   * Set by switchBackToCamera; while set, poll drops frames until one with NAL type 5, 7 or 8
   * arrives.
   */
  private boolean need_pause;
  private int idxs;

  public HDZ3VideoEncoderFactory(EglBase.Context eglContext, boolean enable_camera_encoder, int width, int height,
                                 int framerate, int bitrate) {
    // Defaults camera_id to 1.
    this(eglContext, enable_camera_encoder, width, height, framerate, bitrate, 1);
  }

  public HDZ3VideoEncoderFactory(EglBase.Context eglContext, boolean enable_camera_encoder, int width, int height,
                                 int framerate, int bitrate, int camera_id) {
    this.enableCameraEncoder = enable_camera_encoder;
    this.width = width;
    this.height = height;
    this.framerate = framerate;
    this.bitrate = bitrate;
    this.camera_encoder = null;

    // A non-positive bitrate falls back to 1800 kbit/s.
    if(bitrate <= 0) this.bitrate = 1800;

    this.camera_opened = false;

    this.hardwareVideoEncoderFactory =
            new HardwareVideoEncoderFactory(eglContext, true /* enableIntelVp8Encoder */, true, true);

    //分配数据缓存
    this.myinputBuffers = ByteBuffer.allocateDirect(1920 * 1080 * 3);
    this.use_image_h264 = false;

    this.idxs = 0;
    this.need_pause = false;  //切回相机后需等待关键帧
    this.camera_id = camera_id;
  }

  private void open_camera_encoder() {
    // Returns without touching the native side if the encoder is disabled or already open, so
    // repeated Subscribe calls open it only once.
    if(!this.enableCameraEncoder || this.camera_opened) {
      return;
    }

    //初始化并打开编码器
    try {
      // Steps run as open, init, GOP, start, bitrate; camera_opened is set only after all of them
      // succeed, so a throw at any step leaves it false.
      NativeFuc.open(this.camera_id);
      NativeFuc.init(this.framerate, this.bitrate * 1000, width, height);
      NativeFuc.setH264Gop(h264_gop);  //初始化GOP=20
      NativeFuc.start(this.framerate);
      NativeFuc.setBitRate(this.bitrate * 1000);

      this.camera_opened = true;

      Logging.w(TAG, "HDZ3 Camera H264 encoder open succeeded!");

    } catch (Exception e) {
      //打开失败则停用相机编码器
      this.enableCameraEncoder = false;
      Logging.e(TAG, "HDZ3 Camera H264 encoder open failed!", e);
    }
  }

  @Override
  public void Subscribe(RawH264Consumer consumer, byte ssrc) {
    this.open_camera_encoder();
  }
  @Override
  public void Unsubscribe(RawH264Consumer consumer, byte ssrc) {
    // Closing happens whichever consumer or ssrc unsubscribes.
    this.close_camera_encoder();
  }

  @Override
  public void change_encoder_bitrate(int bitrate, byte ssrc) {
    // Ignored while closed, so the stored bitrate is not updated then either.
    if(!this.camera_opened) return;

    NativeFuc.setBitRate(bitrate * 1000);
    this.bitrate = bitrate;
  }
  @Override
  public void change_encoder_resolution(int width, int height, byte ssrc) {
    if(!this.camera_opened) return;

    // A running HDZ3CameraVideoEncoder, if one was created, is told the new size as well.
    NativeFuc.setH264Res(width, height);
    this.width = width;
    this.height = height;
    if(camera_encoder != null) {
      camera_encoder.change_resolution(width, height);
    }
  }

  /**
   * 关闭相机编码器
   */
  @SuppressWarnings("javadoc")
  public void close_camera_encoder() {
    try {
      if(this.camera_opened) {
        NativeFuc.stop();
        Logging.d(TAG, "HDZ3 Camera H264 encoder released finally!");
      }
      this.camera_opened = false;
    } catch (Exception e) {
      Logging.e(TAG, "HDZ3 camera release failed!", e);
    }
  }

  @SuppressWarnings("javadoc")
  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    //has_ssrc为1000的流使用相机裸流编码器
    if (this.enableCameraEncoder && info.params != null
            && info.params.get("has_ssrc") != null
            && info.params.get("has_ssrc").equals("1000")
    ) {
      // The camera encoder gets this factory as its frame provider and a framerate two above the
      // configured one, e.g. 27 for 25.
      this.camera_encoder = new HDZ3CameraVideoEncoder(
              info.params, this, this.width, this.height, this.framerate + 2);
      return this.camera_encoder;
    }

    //使用WEBRTC自有编码接口
    final VideoEncoder softwareEncoder = softwareVideoEncoderFactory.createEncoder(info);
    final VideoEncoder hardwareEncoder = hardwareVideoEncoderFactory.createEncoder(info);
    // Hardware is primary and software the fallback when both exist; otherwise the non-null one is
    // returned, or null if neither supports the codec.
    if (hardwareEncoder != null && softwareEncoder != null) {
      // Both hardware and software supported, wrap it in a software fallback
      return new VideoEncoderFallback(/* fallback= */ softwareEncoder,
              /* primary= */ hardwareEncoder);
    }
    return hardwareEncoder != null ? hardwareEncoder : softwareEncoder;
  }

  @SuppressWarnings("javadoc")
  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    // LinkedHashSet drops codecs listed by both factories and keeps software entries first.
    LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();

    supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
    supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));

    return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
  }

  @Override
  public int getWidth(byte ssrc) {
    return this.width;
  }
  @Override
  public int getHeight(byte ssrc) {
    return this.height;
  }

  @Override
  @SuppressWarnings("ByteBufferBackingArray")
  public byte[] poll() {
    //拉取时从编码器读取数据
    if(this.use_image_h264 && this.image_h264_content != null &&
            this.image_h264_content.length >= 10) {
      byte[] rtn = new byte[this.image_h264_content.length];
      System.arraycopy(this.image_h264_content, 0, rtn, 0, this.image_h264_content.length);
      return rtn;
    }

    if(!this.camera_opened)
      return null;

    if(this.myinputBuffers == null)
      return null;

    try {
      this.myinputBuffers.clear();

      // preview returns the frame length; a length of 4 or less yields null.
      int len = NativeFuc.preview(this.myinputBuffers);
      if (len > 4) {
        byte[] tdata = new byte[len];

        this.myinputBuffers.get(tdata, 0, len);

        if(this.need_pause) {
          //Nal type 5是关键帧，7/8是SPS/PPS
          int nal_type = tdata[4] & 0x1F;
          if(nal_type == 5 || nal_type == 7 || nal_type == 8) {
            this.need_pause = false;
          }
          else {
            //向编码器请求一个FI
            this.requestKeyFrame((byte)0);
            return null;
          }
        }

        return tdata;
      }
    } catch (Exception e) {
      Logging.e(TAG, "HDZ3 failed to get data from HDZ3 H264 encoder!", e);
    }

    return null;
  }

  /**
   * 请求关键帧
   */
  @Override
  public void requestKeyFrame(boolean setIF) {
    // The flag is ignored; both overloads end in NativeFuc.setH264IF when the encoder is open.
    this.requestKeyFrame((byte)0);
  }
  @Override
  public void requestKeyFrame(byte ssrc) {
    if(this.camera_opened) {
      Logging.e(TAG, "ask keyframe for h264 camera stream!");
      NativeFuc.setH264IF();
    }
  }

  /**
   * 停止使用相机H264编码，切换到动图
   */
  @Override
  public void switchToUseImage(byte[] image_h264_content) {
    // The array reference is kept as given; poll copies it on each call.
    this.use_image_h264 = true;
    this.image_h264_content = image_h264_content;
  }

  @Override
  public void switchBackToCamera() {
    // need_pause makes poll hold back camera frames until a key frame or SPS/PPS arrives, so
    // decoding can restart cleanly.
    this.need_pause = true;
    this.use_image_h264 = false;
  }

  /**
   * 不支持H265
   */
  @Override
  public boolean isH265() {
    return false;
  }

  @Override
  public VideoEncoderSelector getEncoderSelector() {
    return VideoEncoderFactory.super.getEncoderSelector();
  }

  @Override
  public VideoCodecInfo[] getImplementations() {
    return VideoEncoderFactory.super.getImplementations();
  }
}
