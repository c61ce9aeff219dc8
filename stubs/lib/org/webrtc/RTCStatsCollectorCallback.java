// Stand-in for the WebRTC Android SDK interface org.webrtc.RTCStatsCollectorCallback.
package org.webrtc;

public interface RTCStatsCollectorCallback {
  void onStatsDelivered(RTCStatsReport report);
}
