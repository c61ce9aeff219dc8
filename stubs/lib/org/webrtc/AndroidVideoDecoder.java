// Stand-in for the WebRTC Android SDK class org.webrtc.AndroidVideoDecoder (the fork's constructor):
// decodes through a platform MediaCodec into byte buffers and hands I420 frames to the callback.
package org.webrtc;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

class AndroidVideoDecoder implements VideoDecoder {
  private static final String TAG = "AndroidVideoDecoder";
  private final MediaCodecWrapperFactory factory;
  private final String codecName;
  private final VideoCodecMimeType codecType;
  private final int colorFormat;
  private MediaCodec codec;
  private Callback callback;
  private int width;
  private int height;

  AndroidVideoDecoder(MediaCodecWrapperFactory factory, String codecName, VideoCodecMimeType codecType,
      int colorFormat, EglBase.Context sharedContext, boolean unused) {
    this.factory = factory;
    this.codecName = codecName;
    this.codecType = codecType;
    this.colorFormat = colorFormat;
  }

  @Override
  public VideoCodecStatus initDecode(Settings settings, Callback callback) {
    this.callback = callback;
    this.width = settings.width;
    this.height = settings.height;
    try {
      codec = factory.createByCodecName(codecName);
      MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
      codec.configure(format, null, null, 0);
      codec.start();
      return VideoCodecStatus.OK;
    } catch (Exception e) {
      Logging.e(TAG, "initDecode failed", e);
      codec = null;
      return VideoCodecStatus.FALLBACK_SOFTWARE;
    }
  }

  @Override
  public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
    if (codec == null || callback == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }
    try {
      int index = codec.dequeueInputBuffer(100_000);
      if (index < 0) {
        return VideoCodecStatus.ERROR;
      }
      ByteBuffer in = codec.getInputBuffer(index);
      int size = frame.buffer.remaining();
      in.put(frame.buffer.duplicate());
      codec.queueInputBuffer(index, 0, size, frame.captureTimeNs / 1000, 0);
      MediaCodec.BufferInfo out = new MediaCodec.BufferInfo();
      int o = codec.dequeueOutputBuffer(out, 0);
      if (o >= 0) {
        ByteBuffer data = codec.getOutputBuffer(o);
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        int ySize = width * height;
        int cSize = ((width + 1) / 2) * ((height + 1) / 2);
        for (int i = 0; i < ySize && data.remaining() > 0; i++) buffer.getDataY().put(i, data.get());
        for (int i = 0; i < cSize && data.remaining() > 0; i++) buffer.getDataU().put(i, data.get());
        for (int i = 0; i < cSize && data.remaining() > 0; i++) buffer.getDataV().put(i, data.get());
        codec.releaseOutputBuffer(o, false);
        callback.onDecodedFrame(new VideoFrame(buffer, frame.rotation, out.presentationTimeUs * 1000), null, null);
      }
      return VideoCodecStatus.OK;
    } catch (RuntimeException e) {
      Logging.e(TAG, "decode failed", e);
      return VideoCodecStatus.ERROR;
    }
  }

  @Override
  public VideoCodecStatus release() {
    if (codec != null) {
      try {
        codec.stop();
      } catch (RuntimeException e) {
        Logging.w(TAG, "stop failed: " + e.getMessage());
      }
      codec.release();
      codec = null;
    }
    return VideoCodecStatus.OK;
  }

  @Override
  public String getImplementationName() {
    return codecName;
  }
}
