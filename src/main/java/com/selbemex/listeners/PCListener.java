package com.selbemex.listeners;

/**
 * Callbacks for stream, track, ICE gathering and noise-detection events. PCListenerImpl gives
 * every method an empty body, so a subclass need override only the events it uses.
 */
public interface PCListener {

    /**
     * Add local or remote stream
     *
     * @param participantId
     * @param streamID
     */
    void onAddStream(String participantId, String streamID);

    /**
     * Remove local or remote stream
     *
     * @param participantId
     * @param streamID
     */
    void onRemoveStream(String participantId, String streamID);

    /**
     * Add remote track for audio and video
     *
     * @param participantId
     * @param trackId
     */
    void onAddRemoteTrack(String participantId, String trackId);

    /**
     * Request a new key frame for the track
     *
     * @param trackId
     */
    void onKeyFrameRequsting(String trackId);

    /**
     * @param iceGatheringState as String
     */
    void onIceGatheringChange(String iceGatheringState);

    /**
     * @param iceGatheringState as String
     */
    void onICEGatheringState(String iceGatheringState);


    /**
     * @param isHowling true if howling and false if not howling
     */
    void onVoiceDetectionStateChange(boolean isHowling);

    /**
     * @param noiseType detected noise type
     */
    void onHowlingStateChange(int noiseType);
}
