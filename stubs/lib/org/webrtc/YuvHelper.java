// Stand-in for the WebRTC Android SDK class org.webrtc.YuvHelper: packs I420 planes into one buffer.
package org.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {
  public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
      ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height) {
    int chromaWidth = (width + 1) / 2;
    int chromaHeight = (height + 1) / 2;
    int pos = 0;
    pos = copyPlane(srcY, srcStrideY, dst, pos, width, height);
    pos = copyPlane(srcU, srcStrideU, dst, pos, chromaWidth, chromaHeight);
    copyPlane(srcV, srcStrideV, dst, pos, chromaWidth, chromaHeight);
  }

  private static int copyPlane(ByteBuffer src, int stride, ByteBuffer dst, int pos, int w, int h) {
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        dst.put(pos++, src.get(y * stride + x));
      }
    }
    return pos;
  }
}
