// Stand-in for the WebRTC fork's class org.webrtc.H264Decoder, the handle-based software H.264 decoder
// (ffmpeg in the fork). There is no H.264 decoder on the JVM: a handle is made and sized, and decoding
// reports an error (-1) for every NAL, which the capturers treat as a failed decode.
package org.webrtc;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class H264Decoder {
  private static final AtomicLong NEXT = new AtomicLong(1);
  private static final ConcurrentHashMap<Long, MyDecoderCallback> CALLBACKS = new ConcurrentHashMap<>();

  public long createNativeVideoDecoder() {
    return NEXT.getAndIncrement();
  }

  /** Binds the callback to the handle; returns a callback handle, 0 when the size is unusable. */
  public long initDecode(long decoder, int width, int height, MyDecoderCallback callback) {
    if (decoder == 0 || width <= 0 || height <= 0) {
      return 0;
    }
    CALLBACKS.put(decoder, callback);
    return decoder;
  }

  public int Decode(long decoder, boolean keyframe, long timestampMs, byte[] nal) {
    return CALLBACKS.containsKey(decoder) ? -1 : -2;
  }

  public void Release(long decoder, long callback) {
    CALLBACKS.remove(decoder);
  }
}
