// Stand-in for the WebRTC Android SDK class org.webrtc.RtpSender.
package org.webrtc;

public class RtpSender {
  private final String id;
  private MediaStreamTrack track;
  final java.util.List<String> streamIds;
  final long ssrc;
  final long rtxSsrc;
  private RtpParameters parameters = new RtpParameters();
  private final DtmfSender dtmfSender;

  RtpSender(MediaStreamTrack track, java.util.List<String> streamIds, long ssrc, long rtxSsrc) {
    this.id = track != null ? track.id() : "sender-" + ssrc;
    this.track = track;
    this.streamIds = streamIds;
    this.ssrc = ssrc;
    this.rtxSsrc = rtxSsrc;
    parameters.encodings.add(new RtpParameters.Encoding(ssrc));
    dtmfSender = track instanceof AudioTrack ? new DtmfSender() : null;
  }

  public String id() {
    return id;
  }

  public MediaStreamTrack track() {
    return track;
  }

  public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
    this.track = track;
    return true;
  }

  public RtpParameters getParameters() {
    return parameters;
  }

  public boolean setParameters(RtpParameters parameters) {
    this.parameters = parameters;
    return true;
  }

  public DtmfSender dtmf() {
    return dtmfSender;
  }
}
