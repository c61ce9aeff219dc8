// Stand-in for the WebRTC fork's interface org.webrtc.RTSPConsumer: receives what an RTSP session delivers.
package org.webrtc;

public interface RTSPConsumer {
  void OnH264Nal(byte[] nal, boolean key);

  void OnAudioData(byte[] pcm);
}
