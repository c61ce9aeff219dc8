// Stand-in for the WebRTC Android SDK enum org.webrtc.VideoCodecMimeType.
package org.webrtc;

enum VideoCodecMimeType {
  VP8("video/x-vnd.on2.vp8"),
  VP9("video/x-vnd.on2.vp9"),
  H264("video/avc"),
  H265("video/hevc"),
  AV1("video/av01");

  private final String mimeType;

  VideoCodecMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  String mimeType() {
    return mimeType;
  }

  static VideoCodecMimeType fromName(String name) {
    return valueOf(name.toUpperCase(java.util.Locale.US));
  }
}
