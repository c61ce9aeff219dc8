// Stand-in for the WebRTC Android SDK class org.webrtc.BaseBitrateAdjuster: passes the targets through.
package org.webrtc;

class BaseBitrateAdjuster implements BitrateAdjuster {
  protected int targetBitrateBps;
  protected double targetFramerateFps;

  @Override
  public void setTargets(int targetBitrateBps, double targetFramerateFps) {
    this.targetBitrateBps = targetBitrateBps;
    this.targetFramerateFps = targetFramerateFps;
  }

  @Override
  public void reportEncodedFrame(int size) {}

  @Override
  public int getAdjustedBitrateBps() {
    return targetBitrateBps;
  }

  @Override
  public double getAdjustedFramerateFps() {
    return targetFramerateFps;
  }
}
