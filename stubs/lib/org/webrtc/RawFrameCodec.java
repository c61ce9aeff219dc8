// Part of the org.webrtc stand-in (no counterpart in the WebRTC SDK): the software "codec" the
// stand-in factories hand out. It carries each I420 frame as it is (width, height, planes) in the
// encoded image and rebuilds the frame on decode, so frames pass through encoder and decoder intact.
package org.webrtc;

import java.nio.ByteBuffer;

class RawFrameCodec implements VideoEncoder, VideoDecoder {
  private final String codecName;
  private VideoEncoder.Callback encodeCallback;
  private VideoDecoder.Callback decodeCallback;
  private boolean keyFrameNext = true;

  RawFrameCodec(String codecName) {
    this.codecName = codecName;
  }

  /** The next encoded frame is a key frame. */
  void requestKeyFrame() {
    keyFrameNext = true;
  }

  @Override
  public boolean isHardwareEncoder() {
    return false;
  }

  @Override
  public VideoCodecStatus initEncode(VideoEncoder.Settings settings, VideoEncoder.Callback callback) {
    encodeCallback = callback;
    keyFrameNext = true;
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback callback) {
    decodeCallback = callback;
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus release() {
    encodeCallback = null;
    decodeCallback = null;
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus encode(VideoFrame frame, VideoEncoder.EncodeInfo info) {
    if (encodeCallback == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }
    boolean key = keyFrameNext;
    if (info != null && info.frameTypes != null) {
      for (EncodedImage.FrameType t : info.frameTypes) {
        key |= t == EncodedImage.FrameType.VideoFrameKey;
      }
    }
    keyFrameNext = false;
    VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
    int w = i420.getWidth();
    int h = i420.getHeight();
    int cw = (w + 1) / 2;
    int ch = (h + 1) / 2;
    ByteBuffer out = ByteBuffer.allocateDirect(8 + w * h + 2 * cw * ch);
    out.putInt(w).putInt(h);
    YuvHelper.I420Copy(i420.getDataY(), i420.getStrideY(), i420.getDataU(), i420.getStrideU(),
        i420.getDataV(), i420.getStrideV(), out.slice(), w, h);
    out.rewind();
    i420.release();
    EncodedImage image = EncodedImage.builder()
        .setBuffer(out, null)
        .setEncodedWidth(w)
        .setEncodedHeight(h)
        .setCaptureTimeNs(frame.getTimestampNs())
        .setRotation(frame.getRotation())
        .setCompleteFrame(true)
        .setFrameType(key ? EncodedImage.FrameType.VideoFrameKey : EncodedImage.FrameType.VideoFrameDelta)
        .createEncodedImage();
    encodeCallback.onEncodedFrame(image, new VideoEncoder.CodecSpecificInfo());
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoCodecStatus decode(EncodedImage image, VideoDecoder.DecodeInfo info) {
    if (decodeCallback == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }
    ByteBuffer in = image.buffer.duplicate();
    int w = in.getInt();
    int h = in.getInt();
    JavaI420Buffer buffer = JavaI420Buffer.allocate(w, h);
    int cw = (w + 1) / 2;
    int ch = (h + 1) / 2;
    copy(in, buffer.getDataY(), w * h);
    copy(in, buffer.getDataU(), cw * ch);
    copy(in, buffer.getDataV(), cw * ch);
    decodeCallback.onDecodedFrame(new VideoFrame(buffer, image.rotation, image.captureTimeNs), 0, null);
    return VideoCodecStatus.OK;
  }

  private static void copy(ByteBuffer in, ByteBuffer plane, int n) {
    for (int i = 0; i < n; i++) {
      plane.put(i, in.get());
    }
  }

  @Override
  public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation allocation, int framerate) {
    return VideoCodecStatus.OK;
  }

  @Override
  public VideoEncoder.ScalingSettings getScalingSettings() {
    return VideoEncoder.ScalingSettings.OFF;
  }

  @Override
  public String getImplementationName() {
    return "raw-" + codecName;
  }
}
