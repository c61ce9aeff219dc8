// Stand-in for the WebRTC Android SDK class org.webrtc.MediaCodecUtils: codec lookups on the platform's
// MediaCodecList.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

class MediaCodecUtils {
  static final int[] DECODER_COLOR_FORMATS = {
      MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
      MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
  };
  static final int[] ENCODER_COLOR_FORMATS = DECODER_COLOR_FORMATS;

  static Integer selectColorFormat(int[] supportedColorFormats, MediaCodecInfo.CodecCapabilities capabilities) {
    for (int supported : supportedColorFormats) {
      for (int codecColorFormat : capabilities.colorFormats) {
        if (codecColorFormat == supported) {
          return codecColorFormat;
        }
      }
    }
    return null;
  }

  static boolean codecSupportsType(MediaCodecInfo info, VideoCodecMimeType type) {
    for (String mimeType : info.getSupportedTypes()) {
      if (type.mimeType().equals(mimeType)) {
        return true;
      }
    }
    return false;
  }

  /** Codec names (not google software ones) of the platform that handle name, encoders or decoders. */
  static List<VideoCodecInfo> platformCodecs(boolean encoder, String[] names) {
    List<VideoCodecInfo> out = new ArrayList<>();
    MediaCodecInfo[] infos;
    try {
      infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
    } catch (RuntimeException e) {
      return out;
    }
    for (String name : names) {
      VideoCodecMimeType type = VideoCodecMimeType.fromName(name);
      for (MediaCodecInfo info : infos) {
        if (info.isEncoder() == encoder && !info.getName().startsWith("OMX.google.")
            && !info.getName().startsWith("c2.android.") && codecSupportsType(info, type)) {
          out.add(new VideoCodecInfo(name, "H264".equals(name) ? H264Utils.getDefaultH264Params(false) : null));
          break;
        }
      }
    }
    return out;
  }
}
