// Stand-in for the WebRTC Android SDK class org.webrtc.RtpTransceiver.
package org.webrtc;

import java.util.Collections;
import java.util.List;

public class RtpTransceiver {
  public enum RtpTransceiverDirection {
    SEND_RECV("sendrecv"), SEND_ONLY("sendonly"), RECV_ONLY("recvonly"), INACTIVE("inactive");

    final String sdp;

    RtpTransceiverDirection(String sdp) {
      this.sdp = sdp;
    }
  }

  public static final class RtpTransceiverInit {
    private final RtpTransceiverDirection direction;
    private final List<String> streamIds;

    public RtpTransceiverInit() {
      this(RtpTransceiverDirection.SEND_RECV);
    }

    public RtpTransceiverInit(RtpTransceiverDirection direction) {
      this(direction, Collections.emptyList());
    }

    public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
      this.direction = direction;
      this.streamIds = streamIds;
    }

    RtpTransceiverDirection getDirection() {
      return direction;
    }

    List<String> getStreamIds() {
      return streamIds;
    }
  }

  private final MediaStreamTrack.MediaType mediaType;
  private final RtpSender sender;
  private RtpReceiver receiver;
  private RtpTransceiverDirection direction;
  String mid;
  boolean stopped;

  RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpSender sender, RtpTransceiverDirection direction) {
    this.mediaType = mediaType;
    this.sender = sender;
    this.direction = direction;
  }

  public MediaStreamTrack.MediaType getMediaType() {
    return mediaType;
  }

  public String getMid() {
    return mid;
  }

  public RtpSender getSender() {
    return sender;
  }

  public RtpReceiver getReceiver() {
    return receiver;
  }

  void setReceiver(RtpReceiver receiver) {
    this.receiver = receiver;
  }

  public RtpTransceiverDirection getDirection() {
    return direction;
  }

  public boolean setDirection(RtpTransceiverDirection direction) {
    this.direction = direction;
    return true;
  }

  public boolean isStopped() {
    return stopped;
  }

  public void stop() {
    stopped = true;
  }
}
