// Stand-in for the WebRTC Android SDK interface org.webrtc.MediaCodecWrapperFactory.
package org.webrtc;

import java.io.IOException;

interface MediaCodecWrapperFactory {
  android.media.MediaCodec createByCodecName(String name) throws IOException;
}
