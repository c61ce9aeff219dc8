// Stand-in for the WebRTC Android SDK class org.webrtc.DataChannel (the observer hands it on only).
package org.webrtc;

public class DataChannel {
  private final String label;

  DataChannel(String label) {
    this.label = label;
  }

  public String label() {
    return label;
  }
}
