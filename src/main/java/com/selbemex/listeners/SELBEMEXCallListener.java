package com.selbemex.listeners;

/**
 * Implementors must supply every method, since none has a default body. Streams are identified
 * here by elementId strings, not by view objects.
 */
public interface SELBEMEXCallListener {

    /**
     * Takes no arguments, unlike SELBEMEXListener.onConnected(String).
     */
    void onConnected();

    /**
     * called when remote stream is available
     * @param elementId:
     */
    void onRemoteStream(String elementId);

    /**
     * called when camera stream is available
     * @param elementId: bind to the client by this id
     */
    void onCameraStream(String elementId);

    /**
     * called when local stream is available
     * @param elementId:
     * @param eventTarget:
     */
    void onLocalStream(String elementId, String eventTarget);

    /**
     * called when adding remote stream
     * @param payload:
     * @param elementId:
     */
    void onAddStream(String payload, String elementId);

    /**
     * called when local stream is removed
     * @param payload:
     * @param elementId:
     */
    void onRemoveStream(String payload, String elementId);

    /**
     * @param isHowling : true if howling and false if not howling
     */
    void onVoiceDetectionStateChange(boolean isHowling);

    /**
     * @param noiseType : detected noise type
     */
    void onHowlingStateChange(int noiseType);
}
