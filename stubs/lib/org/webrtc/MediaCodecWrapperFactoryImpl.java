// Stand-in for the WebRTC Android SDK class org.webrtc.MediaCodecWrapperFactoryImpl: platform codecs by name.
package org.webrtc;

import android.media.MediaCodec;

import java.io.IOException;

class MediaCodecWrapperFactoryImpl implements MediaCodecWrapperFactory {
  @Override
  public MediaCodec createByCodecName(String name) throws IOException {
    return MediaCodec.createByCodecName(name);
  }
}
