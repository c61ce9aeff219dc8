/*
 * Receives a PeerConnection's callbacks and tracks the local and remote media attached to it.
 * Local streams enter through addStream, which adds each track to the connection and keeps the
 * resulting senders. Remote streams get a random tag, and add and remove events are reported to
 * the PCListener with the stream id and that tag. setPeerConnection must be called before
 * addStream, removeStream, getStats or close can act on the connection. Most callbacks also expect
 * setPCListener to have been called first.
 */
package com.selbemex.webrtc;

import android.util.Log;

import com.selbemex.callbacks.VCCallback;
import com.selbemex.listeners.PCListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.VideoTrack;

class PeerConnectionObserver implements PeerConnection.Observer {
    private static final String TAG = RTCManager.TAG;
    private PeerConnection peerConnection;
    private PCListener listener;

    /**
     * Linear search by equals. It returns the first matching key, or null when the stream was
     * never tagged.
     */
    private String getReactTagForStream(MediaStream stream){
        for (Map.Entry<String, MediaStream> entry : remoteStreams.entrySet()) {
            MediaStream s = entry.getValue();
            if (s.equals(stream))
                return entry.getKey();
        }
        return null;
    }

    @Override
    public void OnHowlingStateChange(int state) {

        // These two events are forwarded only when a listener has been set, unlike the ICE, stream
        // and track callbacks below.
        if(null != listener)
            this.listener.onHowlingStateChange(state);
    }

    @Override
    public void OnVoiceDetectionStateChange(boolean state) {

        if (null != listener)
            this.listener.onVoiceDetectionStateChange(state);
    }

    /**
     * localStreams holds what addStream accepted. remoteStreams maps a generated tag to a remote
     * stream. remoteTracks is emptied by onRemoveStream and close. SIPTracks collects remote video
     * tracks from onAddTrack.
     */
    final List<MediaStream> localStreams = new ArrayList<>();
    final Map<String, MediaStream> remoteStreams = new HashMap<>();
    final Map<String, MediaStreamTrack> remoteTracks = new HashMap<>();
    final Map<String, MediaStreamTrack> SIPTracks = new HashMap<>();

    /**
     * senders gets every audio and video sender. sendersMap keeps one sender per stream id,
     * written only for video tracks.
     */
    final List<RtpSender> senders = new ArrayList<>();
    final Map<String, RtpSender> sendersMap = new HashMap<>();

    /**
     * Returns false and records nothing when no connection is set. Each track is added with a
     * one-element list holding its stream's id, so the remote side can group it.
     */
    boolean addStream(MediaStream mediaStream) {
        if (peerConnection != null) {
            for (MediaStreamTrack track : mediaStream.audioTracks) {
                Log.i("selbemex", "addStream: audio " + track);
                List<String> streams = new ArrayList<>();
                streams.add(mediaStream.getId());
                RtpSender sender = peerConnection.addTrack(track, streams);
                senders.add(sender);
            }
            for (MediaStreamTrack track : mediaStream.videoTracks) {
                Log.i("selbemex", "addStream: video " + track);
                List<String> streams = new ArrayList<>();
                streams.add(mediaStream.getId());
                RtpSender sender = peerConnection.addTrack(track, streams);
                // With several video tracks in one stream, each put overwrites the last. Only the
                // final video sender stays mapped to the stream id.
                sendersMap.put(mediaStream.getId(), sender);
                senders.add(sender);
            }
            localStreams.add(mediaStream);
            return true;
        }
        return false;
    }

    /**
     * Only the sender in sendersMap is removed from the connection. The stream leaves localStreams
     * even when no connection is set, and the result reports whether it was listed.
     */
    boolean removeStream(MediaStream mediaStream) {
        if (peerConnection != null) {
            RtpSender sender = sendersMap.get(mediaStream.getId());
            if (sender != null) {
                peerConnection.removeTrack(sender);
            }
        }
        return localStreams.remove(mediaStream);

    }

    /**
     * Removes every sender ever recorded by addStream. Exceptions are printed and stop the loop.
     */
    void removeTrack() {
        try {
            if (peerConnection != null) {
                for (RtpSender sender : senders) {
                    peerConnection.removeTrack(sender);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void  setPCListener(PCListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception skips the remaining steps, including dispose and clearing the field. The
     * remote maps are still cleared afterwards.
     */
    void close() {
        try {
            peerConnection.close();
            List<MediaStream> toRemove;
            // RTCManager.use_sip chooses between dropping all senders and removing stream by
            // stream. The copy is needed because removeStream takes streams out of localStreams
            // while the loop runs.
            if (RTCManager.use_sip) {
                removeTrack();
            } else {
                toRemove = new ArrayList<>(localStreams);
                for (MediaStream stream : toRemove) {
                    removeStream(stream);
                }
            }
            peerConnection.dispose();
            peerConnection = null;
        } catch (Exception e) {
        }
        remoteStreams.clear();
        remoteTracks.clear();
    }

    PeerConnection getPeerConnection() {
        return peerConnection;
    }

    void setPeerConnection(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    /**
     * Requires a connection to be set. The callback receives the report's stats map when the
     * connection delivers it.
     */
    void getStats(VCCallback cb){
        peerConnection.getStats(rtcStatsReport -> {
            cb.invoke(rtcStatsReport.getStatsMap());
        });
    }
    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        // The ICE connection state's enum name is passed through the listener's
        // onIceGatheringChange.
        listener.onIceGatheringChange(iceConnectionState.name());
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        listener.onICEGatheringState(iceGatheringState.name());
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    /**
     * A stream id of "default" can arrive again for a stream already held. For example, if the
     * same object is already stored under tag T, T is reused and no second entry is made. Any
     * other id always gets a new UUID tag.
     */
    @Override
    public void onAddStream(MediaStream mediaStream) {
        String trackId = mediaStream.getId();
        Log.i(TAG, "onAddStream StreamId: " + trackId);
        String streamReactTag = null;
        if ("default".equals(trackId)) {
            for (Map.Entry<String, MediaStream> entry : remoteStreams.entrySet()) {
                MediaStream s = entry.getValue();
                if (s.equals(mediaStream)) {
                    streamReactTag = entry.getKey();
                    break;
                }
            }
        }

        // Reached both for new streams and for a "default" stream not found. The stream is stored
        // under the tag before the listener hears of it.
        if (streamReactTag == null) {
            streamReactTag = UUID.randomUUID().toString();
            remoteStreams.put(streamReactTag, mediaStream);
        }
        listener.onAddStream(trackId, streamReactTag);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        // Untagged streams are logged and ignored. For tagged ones, every video and audio track is
        // disposed and dropped from remoteTracks before the tag is released and the listener is
        // told.
        String streamReactTag = getReactTagForStream(mediaStream);
        String streamId = mediaStream.getId();
        if (null == streamReactTag) {
            Log.w(TAG, "onRemoveStream - no remote stream for id: " + mediaStream.getId());
            return;
        }
        for (VideoTrack track :mediaStream.videoTracks) {
            remoteTracks.remove(track.id());
            track.dispose();
        }
        for (MediaStreamTrack track : mediaStream.audioTracks) {
            remoteTracks.remove(track.id());
            track.dispose();
        }
        remoteStreams.remove(streamReactTag);
        listener.onRemoveStream(streamId, streamReactTag);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        // Every added track is reported with its id and kind. Only video tracks are kept in
        // SIPTracks, keyed by track id.
        String trackId = rtpReceiver.track().id();
        Log.i(TAG, "onAddTrack streamId: " + trackId);
        String kind = rtpReceiver.track().kind();
        if (kind.equals("video")) SIPTracks.put(trackId, rtpReceiver.track());
        listener.onAddRemoteTrack(trackId, kind);
    }

    @Override
    public void onKeyFrameRequsting(String userUuid) {
        listener.onKeyFrameRequsting(userUuid);
    }
}
