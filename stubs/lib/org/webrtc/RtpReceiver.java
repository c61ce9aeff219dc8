// Stand-in for the WebRTC Android SDK class org.webrtc.RtpReceiver.
package org.webrtc;

public class RtpReceiver {
  private final MediaStreamTrack track;

  RtpReceiver(MediaStreamTrack track) {
    this.track = track;
  }

  public MediaStreamTrack track() {
    return track;
  }

  public String id() {
    return track.id();
  }
}
