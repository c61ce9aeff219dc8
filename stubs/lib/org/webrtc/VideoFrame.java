// Stand-in for the WebRTC Android SDK class org.webrtc.VideoFrame (I420 buffers in Java memory).
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoFrame {
  public interface Buffer {
    int getWidth();

    int getHeight();

    I420Buffer toI420();

    void retain();

    void release();

    Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
  }

  public interface I420Buffer extends Buffer {
    ByteBuffer getDataY();

    ByteBuffer getDataU();

    ByteBuffer getDataV();

    int getStrideY();

    int getStrideU();

    int getStrideV();
  }

  private final Buffer buffer;
  private final int rotation;
  private final long timestampNs;

  public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    if (buffer == null) {
      throw new IllegalArgumentException("buffer not allowed to be null");
    }
    if (rotation % 90 != 0) {
      throw new IllegalArgumentException("rotation must be a multiple of 90");
    }
    this.buffer = buffer;
    this.rotation = rotation;
    this.timestampNs = timestampNs;
  }

  public Buffer getBuffer() {
    return buffer;
  }

  public int getRotation() {
    return rotation;
  }

  public long getTimestampNs() {
    return timestampNs;
  }

  public int getRotatedWidth() {
    return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
  }

  public int getRotatedHeight() {
    return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
  }

  public void retain() {
    buffer.retain();
  }

  public void release() {
    buffer.release();
  }

  /** A new frame scaled down to fit inside maxLong x maxShort (long side against long side). */
  VideoFrame scaledToFit(int maxLong, int maxShort) {
    int w = buffer.getWidth();
    int h = buffer.getHeight();
    int boxW = w >= h ? maxLong : maxShort;
    int boxH = w >= h ? maxShort : maxLong;
    double scale = Math.min((double) boxW / w, (double) boxH / h);
    int sw = Math.max(2, ((int) (w * scale)) & ~1);
    int sh = Math.max(2, ((int) (h * scale)) & ~1);
    return new VideoFrame(buffer.cropAndScale(0, 0, w, h, sw, sh), rotation, timestampNs);
  }
}
