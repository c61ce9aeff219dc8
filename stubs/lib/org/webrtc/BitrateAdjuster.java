// Stand-in for the WebRTC Android SDK interface org.webrtc.BitrateAdjuster.
package org.webrtc;

interface BitrateAdjuster {
  void setTargets(int targetBitrateBps, double targetFramerateFps);

  void reportEncodedFrame(int size);

  int getAdjustedBitrateBps();

  double getAdjustedFramerateFps();
}
