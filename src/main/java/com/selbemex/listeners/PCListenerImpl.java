package com.selbemex.listeners;

/**
 * Every callback is a no-op. A subclass overrides only what it handles, and any event it leaves
 * alone is silently dropped.
 */
public class PCListenerImpl implements PCListener {

    /**
     * Add local or remote stream
     *
     * @param participantId
     * @param streamId
     */
    @Override
    public void onAddStream(String participantId, String streamId) {

    }

    /**
     * Remove local or remote stream
     *
     * @param participantId
     * @param streamId
     */
    @Override
    public void onRemoveStream(String participantId, String streamId) {

    }

    /**
     * Add remote track for audio and video
     *
     * @param participantId
     * @param trackId
     */
    @Override
    public void onAddRemoteTrack(String participantId, String trackId) {

    }

    /**
     * Request a new key frame for the track
     *
     * @param trackId
     */
    @Override
    public void onKeyFrameRequsting(String trackId) {

    }

    /**
     * @param iceGatheringState as String
     */
    @Override
    public void onIceGatheringChange(String iceGatheringState) {

    }

    /**
     * This is a separate callback from onIceGatheringChange. Overriding one does not route
     * gathering-state events to the other.
     */
    @Override
    public void onICEGatheringState(String iceGatheringState) {

    }

    /**
     * @param isHowling true if howling and false if not howling
     */
    @Override
    public void onVoiceDetectionStateChange(boolean isHowling) {

    }

    @Override
    public void onHowlingStateChange(int noiseType) {

    }
}
