// Stand-in for the WebRTC Android SDK class org.webrtc.PeerConnection (plain Java, no media is sent).
// It builds an SDP offer or answer from the tracks and transceivers added to it (Plan B by default,
// Unified Plan on request), gathers one host candidate on a bound UDP port when the first local
// description is set, reads the remote description's streams into remote tracks, and reports
// signalling, ICE gathering and ICE connection states through its observer, on its own thread. Its
// stats report what its senders counted (frames, bytes, packets, the frame size) and nothing lost.
package org.webrtc;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class PeerConnection {
  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

  public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

  public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

  public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

  public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

  public enum TcpCandidatePolicy { ENABLED, DISABLED }

  public enum CandidateNetworkPolicy { ALL, LOW_COST }

  public enum KeyType { RSA, ECDSA }

  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

  public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

  public static class IceServer {
    public final List<String> urls;
    public final String username;
    public final String password;

    public IceServer(String uri) {
      this(uri, "", "");
    }

    public IceServer(String uri, String username, String password) {
      this(Collections.singletonList(uri), username, password);
    }

    private IceServer(List<String> urls, String username, String password) {
      this.urls = urls;
      this.username = username;
      this.password = password;
    }

    public static Builder builder(String uri) {
      return new Builder(Collections.singletonList(uri));
    }

    public static Builder builder(List<String> urls) {
      return new Builder(urls);
    }

    public static class Builder {
      private final List<String> urls;
      private String username = "";
      private String password = "";

      private Builder(List<String> urls) {
        this.urls = urls;
      }

      public Builder setUsername(String username) {
        this.username = username;
        return this;
      }

      public Builder setPassword(String password) {
        this.password = password;
        return this;
      }

      public IceServer createIceServer() {
        return new IceServer(urls, username, password);
      }
    }

    @Override
    public String toString() {
      return urls + " [" + username + ":" + password + "]";
    }
  }

  public static class RTCConfiguration {
    public IceTransportsType iceTransportsType = IceTransportsType.ALL;
    public List<IceServer> iceServers;
    public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
    public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
    public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
    public CandidateNetworkPolicy candidateNetworkPolicy = CandidateNetworkPolicy.ALL;
    public int audioJitterBufferMaxPackets = 50;
    public boolean audioJitterBufferFastAccelerate;
    public int iceConnectionReceivingTimeout = -1;
    public int iceBackupCandidatePairPingInterval = -1;
    public KeyType keyType = KeyType.ECDSA;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
    public int iceCandidatePoolSize;
    public boolean pruneTurnPorts;
    public boolean presumeWritableWhenFullyRelayed;
    public Boolean enableDtlsSrtp;
    public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

    public RTCConfiguration(List<IceServer> iceServers) {
      this.iceServers = iceServers;
    }
  }

  public interface Observer {
    void onSignalingChange(SignalingState newState);

    void onIceConnectionChange(IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

    /** Fork: the audio pipeline's howling detector changed state. */
    default void OnHowlingStateChange(int state) {}

    /** Fork: the audio pipeline's voice detector changed state. */
    default void OnVoiceDetectionStateChange(boolean state) {}

    /** Fork: the far end asked for a key frame of this user's stream. */
    default void onKeyFrameRequsting(String userUuid) {}
  }

  private static final SecureRandom RANDOM = new SecureRandom();

  private final RTCConfiguration config;
  private final Observer observer;
  private final ExecutorService signalingThread;
  private final PeerConnectionFactory factory;
  private final List<RtpTransceiver> transceivers = new ArrayList<>();
  private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
  private final Map<String, MediaStreamTrack> remoteTracks = new HashMap<>();
  private final String iceUfrag = randomToken(4);
  private final String icePwd = randomToken(24);
  private final String fingerprint = randomFingerprint();
  private final long sessionId = Math.abs(RANDOM.nextLong() >> 1);
  private int sessionVersion = 1;
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private SignalingState signalingState = SignalingState.STABLE;
  private IceGatheringState gatheringState = IceGatheringState.NEW;
  private IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private DatagramSocket candidateSocket;
  private String localCandidate;
  private boolean closed;

  PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer, ExecutorService signalingThread) {
    this.factory = factory;
    this.config = config;
    this.observer = observer;
    this.signalingThread = signalingThread;
  }

  // ---------------------------------------------------------------- tracks and transceivers

  public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
    if (closed) throw new IllegalStateException("PeerConnection is closed.");
    for (RtpTransceiver t : transceivers) {
      if (t.getSender().track() == track && !t.isStopped()) {
        throw new IllegalStateException("Track already added.");
      }
    }
    RtpTransceiver t = newTransceiver(kindOf(track), track, streamIds, RtpTransceiver.RtpTransceiverDirection.SEND_RECV);
    post(observer::onRenegotiationNeeded);
    return t.getSender();
  }

  public boolean removeTrack(RtpSender sender) {
    for (RtpTransceiver t : transceivers) {
      if (t.getSender() == sender && !t.isStopped()) {
        if (config.sdpSemantics == SdpSemantics.PLAN_B) {
          t.stop();
        } else {
          sender.setTrack(null, false);
          t.setDirection(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
        }
        post(observer::onRenegotiationNeeded);
        return true;
      }
    }
    return false;
  }

  public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
    if (init == null) init = new RtpTransceiver.RtpTransceiverInit();
    return newTransceiver(mediaType, null, init.getStreamIds(), init.getDirection());
  }

  public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
    if (init == null) init = new RtpTransceiver.RtpTransceiverInit();
    return newTransceiver(kindOf(track), track, init.getStreamIds(), init.getDirection());
  }

  private RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, MediaStreamTrack track,
      List<String> streamIds, RtpTransceiver.RtpTransceiverDirection direction) {
    long ssrc = RANDOM.nextInt() & 0x7fffffffL;
    long rtx = RANDOM.nextInt() & 0x7fffffffL;
    RtpSender sender = new RtpSender(track, streamIds == null ? Collections.emptyList() : streamIds, ssrc, rtx);
    RtpTransceiver t = new RtpTransceiver(type, sender, direction);
    synchronized (transceivers) {
      transceivers.add(t);
    }
    return t;
  }

  private static MediaStreamTrack.MediaType kindOf(MediaStreamTrack track) {
    return MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind())
        ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
  }

  public List<RtpTransceiver> getTransceivers() {
    synchronized (transceivers) {
      List<RtpTransceiver> out = new ArrayList<>();
      for (RtpTransceiver t : transceivers) if (!t.isStopped()) out.add(t);
      return out;
    }
  }

  public List<RtpSender> getSenders() {
    List<RtpSender> out = new ArrayList<>();
    for (RtpTransceiver t : getTransceivers()) if (t.getSender().track() != null) out.add(t.getSender());
    return out;
  }

  public List<RtpReceiver> getReceivers() {
    List<RtpReceiver> out = new ArrayList<>();
    for (RtpTransceiver t : getTransceivers()) if (t.getReceiver() != null) out.add(t.getReceiver());
    return out;
  }

  // ---------------------------------------------------------------- offer / answer

  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
    post(() -> {
      if (closed) {
        sdpObserver.onCreateFailure("PeerConnection is closed.");
        return;
      }
      sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildOffer(constraints)));
    });
  }

  public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
    post(() -> {
      if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
        sdpObserver.onCreateFailure("CreateAnswer called without a remote offer.");
        return;
      }
      sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildAnswer(remoteDescription.description)));
    });
  }

  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    post(() -> {
      if (closed) {
        sdpObserver.onSetFailure("PeerConnection is closed.");
        return;
      }
      if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
        sdpObserver.onSetFailure("SessionDescription is NULL or not an SDP.");
        return;
      }
      localDescription = sdp;
      setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
      sdpObserver.onSetSuccess();
      if (gatheringState == IceGatheringState.NEW) {
        gather();
      }
      if (sdp.type == SessionDescription.Type.ANSWER) {
        connectIce();
      }
    });
  }

  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    post(() -> {
      if (closed) {
        sdpObserver.onSetFailure("PeerConnection is closed.");
        return;
      }
      if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
        sdpObserver.onSetFailure("Failed to parse SessionDescription.");
        return;
      }
      if (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
        sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
        return;
      }
      remoteDescription = sdp;
      setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
      applyRemoteStreams(Sdp.parse(sdp.description));
      sdpObserver.onSetSuccess();
      if (sdp.type == SessionDescription.Type.ANSWER) {
        connectIce();
      }
    });
  }

  public SessionDescription getLocalDescription() {
    return localDescription;
  }

  public SessionDescription getRemoteDescription() {
    return remoteDescription;
  }

  public SignalingState signalingState() {
    return signalingState;
  }

  public IceConnectionState iceConnectionState() {
    return iceConnectionState;
  }

  public IceGatheringState iceGatheringState() {
    return gatheringState;
  }

  public boolean addIceCandidate(IceCandidate candidate) {
    return remoteDescription != null;
  }

  public void getStats(RTCStatsCollectorCallback callback) {
    post(() -> {
      long now = System.nanoTime() / 1000;
      Map<String, RTCStats> stats = new LinkedHashMap<>();
      for (RtpTransceiver t : getTransceivers()) {
        RtpSender s = t.getSender();
        if (s.track() == null) continue;
        String kind = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? "Audio" : "Video";
        String trackStatsId = "RTCMediaStreamTrack_sender_" + s.ssrc;
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> track = new LinkedHashMap<>();
        synchronized (s) {
          m.put("ssrc", s.ssrc);
          m.put("kind", kind.toLowerCase(Locale.US));
          m.put("trackId", trackStatsId);
          m.put("bytesSent", s.bytesSent);
          m.put("packetsSent", s.packetsSent);
          m.put("packetsLost", 0L);
          track.put("trackIdentifier", s.track().id());
          track.put("remoteSource", false);
          track.put("kind", kind.toLowerCase(Locale.US));
          if (s.framesSent > 0) {
            track.put("frameWidth", s.frameWidth);
            track.put("frameHeight", s.frameHeight);
          }
          track.put("framesSent", s.framesSent);
        }
        String id = "RTCOutboundRTP" + kind + "Stream_" + s.ssrc;
        stats.put(id, new RTCStats(now, "outbound-rtp", id, m));
        stats.put(trackStatsId, new RTCStats(now, "track", trackStatsId, track));
      }
      for (Map.Entry<String, MediaStreamTrack> e : remoteTracks.entrySet()) {
        String kind = MediaStreamTrack.AUDIO_TRACK_KIND.equals(e.getValue().kind()) ? "Audio" : "Video";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ssrc", e.getKey());
        m.put("kind", kind.toLowerCase(Locale.US));
        m.put("trackId", e.getValue().id());
        m.put("bytesReceived", 0L);
        m.put("packetsReceived", 0L);
        m.put("packetsLost", 0L);
        m.put("jitter", 0.0);
        String id = "RTCInboundRTP" + kind + "Stream_" + e.getKey();
        stats.put(id, new RTCStats(now, "inbound-rtp", id, m));
      }
      callback.onStatsDelivered(new RTCStatsReport(now, stats));
    });
  }

  public void close() {
    post(() -> {
      if (closed) return;
      closed = true;
      if (candidateSocket != null) candidateSocket.close();
      setSignalingState(SignalingState.CLOSED);
      setIceConnectionState(IceConnectionState.CLOSED);
    });
  }

  public void dispose() {
    close();
    post(() -> {
      for (MediaStream s : remoteStreams.values()) s.dispose();
      remoteStreams.clear();
      remoteTracks.clear();
    });
  }

  // ---------------------------------------------------------------- ICE

  private void gather() {
    gatheringState = IceGatheringState.GATHERING;
    observer.onIceGatheringChange(IceGatheringState.GATHERING);
    if (config.iceTransportsType != IceTransportsType.NONE && config.iceTransportsType != IceTransportsType.RELAY) {
      try {
        InetAddress address = InetAddress.getLoopbackAddress();
        candidateSocket = new DatagramSocket(new InetSocketAddress(address, 0));
        localCandidate = "candidate:1 1 udp 2122260223 " + address.getHostAddress() + " "
            + candidateSocket.getLocalPort() + " typ host generation 0";
        observer.onIceCandidate(new IceCandidate("0", 0, localCandidate));
      } catch (IOException e) {
        Logging.w("PeerConnection", "no host candidate: " + e.getMessage());
      }
    }
    gatheringState = IceGatheringState.COMPLETE;
    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
  }

  private void connectIce() {
    if (iceConnectionState != IceConnectionState.NEW) return;
    setIceConnectionState(IceConnectionState.CHECKING);
    Sdp remote = Sdp.parse(remoteDescription.description);
    boolean credentials = remote.value("ice-ufrag") != null && remote.value("ice-pwd") != null;
    setIceConnectionState(credentials ? IceConnectionState.CONNECTED : IceConnectionState.FAILED);
    observer.onIceConnectionReceivingChange(credentials);
  }

  private void setIceConnectionState(IceConnectionState state) {
    if (iceConnectionState != state) {
      iceConnectionState = state;
      observer.onIceConnectionChange(state);
    }
  }

  private void setSignalingState(SignalingState state) {
    if (signalingState != state) {
      signalingState = state;
      observer.onSignalingChange(state);
    }
  }

  // ---------------------------------------------------------------- SDP

  private String buildOffer(MediaConstraints constraints) {
    String recvAudio = constraints == null ? null : constraints.find("OfferToReceiveAudio");
    String recvVideo = constraints == null ? null : constraints.find("OfferToReceiveVideo");
    List<Section> sections = new ArrayList<>();
    if (config.sdpSemantics == SdpSemantics.UNIFIED_PLAN) {
      int mid = 0;
      for (RtpTransceiver t : getTransceivers()) {
        if (t.mid == null) t.mid = String.valueOf(mid);
        mid = Math.max(mid, Integer.parseInt(t.mid)) + 1;
        Section s = new Section(t.getMediaType(), t.mid, t.getDirection().sdp);
        if (t.getSender().track() != null) s.senders.add(t.getSender());
        sections.add(s);
      }
    } else {
      addPlanBSection(sections, MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, "audio", recvAudio);
      addPlanBSection(sections, MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, "video", recvVideo);
    }
    return write(sections, "actpass");
  }

  private void addPlanBSection(List<Section> sections, MediaStreamTrack.MediaType type, String mid, String receive) {
    List<RtpSender> senders = new ArrayList<>();
    boolean recvTransceiver = false;
    for (RtpTransceiver t : getTransceivers()) {
      if (t.getMediaType() != type) continue;
      if (t.getSender().track() != null) senders.add(t.getSender());
      else recvTransceiver |= t.getDirection() != RtpTransceiver.RtpTransceiverDirection.INACTIVE;
    }
    boolean recv = receive != null ? Boolean.parseBoolean(receive) : (recvTransceiver || !senders.isEmpty());
    if (senders.isEmpty() && !recv) return;
    String direction = senders.isEmpty() ? "recvonly" : recv ? "sendrecv" : "sendonly";
    Section s = new Section(type, mid, direction);
    s.senders.addAll(senders);
    sections.add(s);
  }

  private String buildAnswer(String remoteOffer) {
    Sdp offer = Sdp.parse(remoteOffer);
    List<Section> sections = new ArrayList<>();
    for (Sdp.Media m : offer.media) {
      MediaStreamTrack.MediaType type = "audio".equals(m.kind)
          ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
      List<RtpSender> senders = new ArrayList<>();
      for (RtpTransceiver t : getTransceivers()) {
        if (t.getMediaType() == type && t.getSender().track() != null
            && (t.mid == null || t.mid.equals(m.mid()))) {
          if (config.sdpSemantics == SdpSemantics.UNIFIED_PLAN) {
            if (!sections.isEmpty() && usedBy(sections, t.getSender())) continue;
            t.mid = m.mid();
            senders.add(t.getSender());
            break;
          }
          senders.add(t.getSender());
        }
      }
      String theirs = m.direction();
      boolean theySend = theirs.equals("sendrecv") || theirs.equals("sendonly");
      boolean theyRecv = theirs.equals("sendrecv") || theirs.equals("recvonly");
      boolean weSend = theyRecv && !senders.isEmpty();
      String direction = weSend ? (theySend ? "sendrecv" : "sendonly") : (theySend ? "recvonly" : "inactive");
      Section s = new Section(type, m.mid(), direction);
      if (weSend) s.senders.addAll(senders);
      s.offeredCodecs = m.codecNames();
      sections.add(s);
    }
    return write(sections, "active");
  }

  private static boolean usedBy(List<Section> sections, RtpSender sender) {
    for (Section s : sections) if (s.senders.contains(sender)) return true;
    return false;
  }

  private static final class Section {
    final MediaStreamTrack.MediaType type;
    final String mid;
    final String direction;
    final List<RtpSender> senders = new ArrayList<>();
    List<String> offeredCodecs;

    Section(MediaStreamTrack.MediaType type, String mid, String direction) {
      this.type = type;
      this.mid = mid;
      this.direction = direction;
    }
  }

  private String write(List<Section> sections, String setup) {
    StringBuilder sb = new StringBuilder();
    sb.append("v=0\r\n");
    sb.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
    sb.append("s=-\r\nt=0 0\r\n");
    StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
    List<String> streams = new ArrayList<>();
    for (Section s : sections) {
      bundle.append(' ').append(s.mid);
      for (RtpSender r : s.senders) for (String id : r.streamIds) if (!streams.contains(id)) streams.add(id);
    }
    if (config.bundlePolicy != BundlePolicy.MAXCOMPAT && !sections.isEmpty()) sb.append(bundle).append("\r\n");
    sb.append("a=msid-semantic: WMS");
    for (String id : streams) sb.append(' ').append(id);
    sb.append("\r\n");
    for (Section s : sections) {
      boolean audio = s.type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
      List<String[]> codecs = audio ? audioCodecs() : videoCodecs();
      if (s.offeredCodecs != null) {
        List<String[]> kept = new ArrayList<>();
        for (String[] c : codecs) if (s.offeredCodecs.contains(c[1].split("/")[0].toUpperCase(Locale.US))) kept.add(c);
        codecs = kept;
      }
      sb.append("m=").append(audio ? "audio" : "video").append(' ')
          .append(localCandidate != null ? candidateSocket.getLocalPort() : 9).append(" UDP/TLS/RTP/SAVPF");
      for (String[] c : codecs) sb.append(' ').append(c[0]);
      sb.append("\r\n");
      sb.append("c=IN IP4 ").append(localCandidate != null ? "127.0.0.1" : "0.0.0.0").append("\r\n");
      sb.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
      if (localCandidate != null) sb.append("a=").append(localCandidate).append("\r\n");
      sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
      sb.append("a=ice-pwd:").append(icePwd).append("\r\n");
      sb.append("a=ice-options:trickle\r\n");
      sb.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
      sb.append("a=setup:").append(setup).append("\r\n");
      sb.append("a=mid:").append(s.mid).append("\r\n");
      sb.append("a=").append(s.direction).append("\r\n");
      if (config.sdpSemantics == SdpSemantics.UNIFIED_PLAN) {
        for (RtpSender r : s.senders) {
          sb.append("a=msid:").append(r.streamIds.isEmpty() ? "-" : r.streamIds.get(0)).append(' ').append(r.track().id()).append("\r\n");
        }
      }
      sb.append("a=rtcp-mux\r\n");
      if (!audio) sb.append("a=rtcp-rsize\r\n");
      for (String[] c : codecs) {
        sb.append("a=rtpmap:").append(c[0]).append(' ').append(c[1]).append("\r\n");
        if (!audio && !c[1].startsWith("rtx")) {
          sb.append("a=rtcp-fb:").append(c[0]).append(" goog-remb\r\n");
          sb.append("a=rtcp-fb:").append(c[0]).append(" transport-cc\r\n");
          sb.append("a=rtcp-fb:").append(c[0]).append(" ccm fir\r\n");
          sb.append("a=rtcp-fb:").append(c[0]).append(" nack\r\n");
          sb.append("a=rtcp-fb:").append(c[0]).append(" nack pli\r\n");
        }
        if (c.length > 2) sb.append("a=fmtp:").append(c[0]).append(' ').append(c[2]).append("\r\n");
      }
      for (RtpSender r : s.senders) {
        String cname = "cname" + sessionId;
        String stream = r.streamIds.isEmpty() ? "-" : r.streamIds.get(0);
        if (!audio) sb.append("a=ssrc-group:FID ").append(r.ssrc).append(' ').append(r.rtxSsrc).append("\r\n");
        long[] ssrcs = audio ? new long[] {r.ssrc} : new long[] {r.ssrc, r.rtxSsrc};
        for (long ssrc : ssrcs) {
          sb.append("a=ssrc:").append(ssrc).append(" cname:").append(cname).append("\r\n");
          sb.append("a=ssrc:").append(ssrc).append(" msid:").append(stream).append(' ').append(r.track().id()).append("\r\n");
          if (config.sdpSemantics == SdpSemantics.PLAN_B) {
            sb.append("a=ssrc:").append(ssrc).append(" mslabel:").append(stream).append("\r\n");
            sb.append("a=ssrc:").append(ssrc).append(" label:").append(r.track().id()).append("\r\n");
          }
        }
      }
      if (localCandidate != null) sb.append("a=end-of-candidates\r\n");
    }
    return sb.toString();
  }

  private static List<String[]> audioCodecs() {
    List<String[]> out = new ArrayList<>();
    out.add(new String[] {"111", "opus/48000/2", "minptime=10;useinbandfec=1"});
    out.add(new String[] {"0", "PCMU/8000"});
    out.add(new String[] {"8", "PCMA/8000"});
    out.add(new String[] {"126", "telephone-event/8000"});
    return out;
  }

  /** The video codecs of the factory's encoders, each followed by its rtx payload type. */
  private List<String[]> videoCodecs() {
    List<String[]> out = new ArrayList<>();
    List<String> seen = new ArrayList<>();
    int pt = 96;
    for (VideoCodecInfo info : factory.supportedVideoCodecs()) {
      String name = info.name.toUpperCase(Locale.US);
      StringBuilder fmtp = new StringBuilder();
      for (Map.Entry<String, String> e : new java.util.TreeMap<>(info.params).entrySet()) {
        if (e.getKey().startsWith("has_")) continue;
        if (fmtp.length() > 0) fmtp.append(';');
        fmtp.append(e.getKey()).append('=').append(e.getValue());
      }
      String key = name + fmtp;
      if (seen.contains(key) || pt > 125) continue;
      seen.add(key);
      String rate = name + "/90000";
      out.add(fmtp.length() > 0 ? new String[] {String.valueOf(pt), rate, fmtp.toString()} : new String[] {String.valueOf(pt), rate});
      out.add(new String[] {String.valueOf(pt + 1), "rtx/90000", "apt=" + pt});
      pt += 2;
    }
    return out;
  }

  /** Makes a remote stream and track for each msid the remote description announces. */
  private void applyRemoteStreams(Sdp remote) {
    Map<String, List<String[]>> announced = new LinkedHashMap<>(); // stream -> [trackId, kind, ssrc]
    for (Sdp.Media m : remote.media) {
      String dir = m.direction();
      if (!dir.equals("sendrecv") && !dir.equals("sendonly")) continue;
      for (String[] msid : m.msids()) {
        List<String[]> tracks = announced.computeIfAbsent(msid[0], k -> new ArrayList<>());
        boolean dup = false;
        for (String[] t : tracks) dup |= t[0].equals(msid[1]);
        if (!dup) tracks.add(new String[] {msid[1], m.kind, msid[2]});
      }
    }
    for (String id : new ArrayList<>(remoteStreams.keySet())) {
      if (!announced.containsKey(id)) {
        MediaStream gone = remoteStreams.remove(id);
        remoteTracks.values().removeAll(gone.audioTracks);
        remoteTracks.values().removeAll(gone.videoTracks);
        observer.onRemoveStream(gone);
      }
    }
    for (Map.Entry<String, List<String[]>> e : announced.entrySet()) {
      if (remoteStreams.containsKey(e.getKey())) continue;
      MediaStream stream = new MediaStream(e.getKey());
      List<RtpReceiver> receivers = new ArrayList<>();
      for (String[] t : e.getValue()) {
        MediaStreamTrack track;
        if ("audio".equals(t[1])) {
          AudioTrack a = new AudioTrack(t[0]);
          stream.addTrack(a);
          track = a;
        } else {
          VideoTrack v = new VideoTrack(t[0], null);
          stream.addTrack(v);
          track = v;
        }
        remoteTracks.put(t[2], track);
        receivers.add(new RtpReceiver(track));
      }
      remoteStreams.put(e.getKey(), stream);
      for (RtpReceiver r : receivers) {
        for (RtpTransceiver t : getTransceivers()) {
          if (t.getReceiver() == null && t.getMediaType() == kindOf(r.track())) {
            t.setReceiver(r);
            break;
          }
        }
      }
      observer.onAddStream(stream);
      for (RtpReceiver r : receivers) observer.onAddTrack(r, new MediaStream[] {stream});
    }
  }

  private void post(Runnable r) {
    signalingThread.execute(() -> {
      try {
        r.run();
      } catch (RuntimeException e) {
        Logging.e("PeerConnection", "observer threw", e);
      }
    });
  }

  private static String randomToken(int length) {
    String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
    return sb.toString();
  }

  private static String randomFingerprint() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 32; i++) {
      if (i > 0) sb.append(':');
      sb.append(String.format(Locale.US, "%02X", RANDOM.nextInt(256)));
    }
    return sb.toString();
  }
}
