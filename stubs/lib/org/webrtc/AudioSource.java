// Stand-in for the WebRTC Android SDK class org.webrtc.AudioSource.
package org.webrtc;

public class AudioSource extends MediaSource {
  final MediaConstraints constraints;

  AudioSource(MediaConstraints constraints) {
    this.constraints = constraints;
  }
}
