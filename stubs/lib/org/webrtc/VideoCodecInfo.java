// Stand-in for the WebRTC Android SDK class org.webrtc.VideoCodecInfo (with the fork's issip flag).
package org.webrtc;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoCodecInfo {
  public final String name;
  public final Map<String, String> params;
  /** Set by the SIP encoder factory when the encoder is made for a SIP call. */
  public boolean issip;

  public VideoCodecInfo(String name, Map<String, String> params) {
    this.name = name;
    this.params = params == null ? new HashMap<>() : params;
  }

  public String getName() {
    return name;
  }

  public Map<String, String> getParams() {
    return params;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof VideoCodecInfo)) return false;
    VideoCodecInfo o = (VideoCodecInfo) obj;
    return name.equalsIgnoreCase(o.name) && params.equals(o.params);
  }

  @Override
  public int hashCode() {
    return name.toUpperCase(Locale.ROOT).hashCode() * 31 + params.hashCode();
  }

  @Override
  public String toString() {
    return "VideoCodec{" + name + " " + params + "}";
  }
}
