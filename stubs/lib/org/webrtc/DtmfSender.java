// Stand-in for the WebRTC Android SDK class org.webrtc.DtmfSender: keeps the tones queued for sending.
package org.webrtc;

public class DtmfSender {
  private String tones = "";
  private int duration;
  private int interToneGap;

  public boolean canInsertDtmf() {
    return true;
  }

  public boolean insertDtmf(String tones, int duration, int interToneGap) {
    this.tones = this.tones + tones;
    this.duration = duration;
    this.interToneGap = interToneGap;
    return true;
  }

  public String tones() {
    return tones;
  }

  public int duration() {
    return duration;
  }

  public int interToneGap() {
    return interToneGap;
  }
}
