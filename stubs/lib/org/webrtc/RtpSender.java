// Stand-in for the WebRTC Android SDK class org.webrtc.RtpSender. It counts what it sends: each frame its
// video track hands on, carried raw (I420) in RTP packets of at most MAX_PAYLOAD bytes, and the frame's size.
package org.webrtc;

public class RtpSender {
  private static final int MAX_PAYLOAD = 1200;

  private final String id;
  private MediaStreamTrack track;
  final java.util.List<String> streamIds;
  final long ssrc;
  final long rtxSsrc;
  private RtpParameters parameters = new RtpParameters();
  private final DtmfSender dtmfSender;
  private final VideoSink counter = this::count;
  long framesSent;
  long bytesSent;
  long packetsSent;
  int frameWidth;
  int frameHeight;

  RtpSender(MediaStreamTrack track, java.util.List<String> streamIds, long ssrc, long rtxSsrc) {
    this.id = track != null ? track.id() : "sender-" + ssrc;
    setTrack(track, false);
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
    if (this.track instanceof VideoTrack) ((VideoTrack) this.track).removeSink(counter);
    if (track instanceof VideoTrack) ((VideoTrack) track).addSink(counter);
    this.track = track;
    return true;
  }

  private synchronized void count(VideoFrame frame) {
    frameWidth = frame.getRotatedWidth();
    frameHeight = frame.getRotatedHeight();
    long bytes = (long) frameWidth * frameHeight + 2L * ((frameWidth + 1) / 2) * ((frameHeight + 1) / 2);
    framesSent++;
    bytesSent += bytes;
    packetsSent += (bytes + MAX_PAYLOAD - 1) / MAX_PAYLOAD;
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
