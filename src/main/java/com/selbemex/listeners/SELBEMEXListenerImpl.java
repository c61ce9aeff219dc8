package com.selbemex.listeners;

import android.graphics.Bitmap;

import com.selbemex.SELBEMEXView;
import com.selbemex.entities.ConferenceStatus;
import com.selbemex.entities.ErrorCode;
import com.selbemex.entities.FECC;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.entities.WhiteboardPayload;

import java.util.List;

/**
 * Empty implementation of every SELBEMEXListener callback. Extend it and override only the events you
 * need. A callback left alone accepts its arguments and does nothing, so a missed override shows
 * up as silence rather than an error.
 */
public class SELBEMEXListenerImpl implements SELBEMEXListener {

    /**
     * called when a VCORnet connection is established.
     */
    @Override
    public void onCallConnected() {

    }

    /**
     * called when a VCORnet connection is re-established.
     */
    @Override
    public void onCallReconnected() {

    }

    /**
     * Called when connected to the VCORnet server
     */
    @Override
    public void onConnected(String message) {

    }

    /**
     * called when a VCORnet connection is disconnected.
     *
     * @param message
     */
    @Override
    public void onCallDisconnect(String message) {

    }

    /**
     * DeInitialize web service
     *
     * @param message
     */
    @Override
    public void onDisconnect(String message) {

    }

    /**
     * Incoming chat messages are dropped unless a subclass overrides this.
     */
    @Override
    public void onChatMessage(String message) {

    }

    /**
     * Called when the VCORnet author status
     *
     * @param status
     */
    @Override
    public void onAuthorizationStatus(boolean status) {

    }

    /**
     * VCORNET event for disconnect media
     */
    @Override
    public void onMediaDisconnect() {

    }

    /**
     * VCORNET event for presentation
     *
     * @param status
     * @param url
     */
    @Override
    public void onPresentation(boolean status, String url) {

    }

    /**
     * Called when conference is updated
     *
     * @param conferenceStatus
     */
    @Override
    public void onConferenceUpdate(ConferenceStatus conferenceStatus) {

    }

    /**
     * called when local stream is available
     *
     * @param name
     * @param displayId
     */
    @Override
    public void onLocalStream(String name, String displayId, String attr) {

    }

    /**
     * called when remote stream is available
     *
     * @param name
     */
    @Override
    public void onRemoteStream(String name, String displayId, String attr) {

    }

    /**
     * Update the status
     *
     * @param status
     */
    @Override
    public void onLiveState(boolean status) {

    }

    /**
     * callState is ignored here. A subclass that needs to handle a decline must override this.
     */
    @Override
    public void onDecline(String callState) {

    }

    @Override
    public void onCameraStream(String name) {

    }

    /**
     * Update the status
     *
     * @param status
     */
    @Override
    public void onRecordState(boolean status) {

    }

    /**
     * Updating remote stream
     *
     * @param layout
     * @param displayId
     * @param attr
     */
    @Override
    public void onLayoutUpdate(String layout, String displayId, String attr) {

    }

    /**
     * Updating the participants shown in the layout
     *
     * @param participantIds Display IDs of participants on screen
     */
    @Override
    public void onLayoutUpdateParticipants(List<String> participantIds) {

    }

    /**
     * Set private talk
     *
     * @param name
     */
    @Override
    public void onPrivateTalk(String name) {

    }

    /**
     * get the subtitle message
     *
     * @param messages
     */
    @Override
    public void onAudioRecognition(String messages) {

    }

    /**
     * Update the table of participants
     *
     * @param participants participant list update flag
     */
    @Override
    public void onParticipantList(List<Participant> participants) {

    }

    /**
     * Get mute status from srv
     *
     * @param name
     * @param displayId
     */
    @Override
    public void onUnmutePls(String name, String displayId) {

    }

    /**
     * Get Role from srv
     *
     * @param role
     */
    @Override
    public void onRoleUpdate(String role) {

    }

    /**
     * Update the table of participants
     *
     * @param participant participant update flag
     */
    @Override
    public void onAddParticipant(Participant participant) {

    }

    /**
     * Update the table of participants
     *
     * @param displayId
     */
    @Override
    public void onRemoveParticipant(String displayId) {

    }

    /**
     * Update the table of participants
     *
     * @param participant
     */
    @Override
    public void onUpdateParticipant(Participant participant) {

    }

    /**
     * The FECC object is ignored unless overridden.
     */
    @Override
    public void onFECC(FECC fecc) {

    }

    /**
     * These parameters are named payload and fromFile here but url and imageLoader in the
     * interface. The values are matched by position.
     */
    @Override
    public void onWhiteboardStart(String payload, boolean fromFile) {

    }

    /**
     * The Bitmap is ignored, and nothing here keeps a reference to it.
     */
    @Override
    public void onWhiteboardImageUpdate(Bitmap bitmap) {

    }

    @Override
    public void onWhiteboardStop() {

    }

    /**
     * sequenceNb is the interface's sequence parameter under another name.
     */
    @Override
    public void onWhiteboardAddPayload(int sequenceNb, WhiteboardPayload payload) {

    }

    @Override
    public void onWhiteboardClearPayload() {

    }

    @Override
    public void onWhiteboardDeletePayload(int sequenceNb) {

    }

    /**
     * trackId here receives what the interface calls url.
     */
    @Override
    public void onPresentationShareState(boolean status, String trackId) {

    }

    /**
     * Errors are swallowed unless this is overridden. Nothing is logged or rethrown.
     */
    @Override
    public void onError(ErrorCode error, String tag) {

    }

    /**
     * @param stages Stages
     */
    @Override
    public void onStageVoice(List<Stage> stages) {

    }

    /**
     * Start screen share after get the approve from the host
     *
     * @param isEnable screen share is enable or not
     */
    @Override
    public void onScreenShareState(boolean isEnable) {

    }

    /**
     * @param isHowling true if howling and false if not
     */
    @Override
    public void onVoiceDetectionStateChange(boolean isHowling) {

    }

    /**
     * noiseType is ignored, and no range is checked.
     */
    @Override
    public void onHowlingStateChange(int noiseType) {

    }

    /**
     * eventTarget receives the interface's attr argument.
     */
    @Override
    public void onAddView(String id, SELBEMEXView selbemexView, String eventTarget) {

    }

    /**
     * Does nothing with the SELBEMEXView; a subclass must override this to use it.
     */
    @Override
    public void onRemoveView(String id, SELBEMEXView selbemexView) {

    }

    /**
     * Does nothing with the SELBEMEXView; a subclass must override this to use it.
     */
    @Override
    public void onLocalVideo(String id, SELBEMEXView selbemexView) {

    }

    /**
     * Does nothing with the SELBEMEXView; a subclass must override this to use it.
     */
    @Override
    public void onRemoteVideo(String id, SELBEMEXView selbemexView) {

    }

    @Override
    public void onSubtitle(String message) {

    }

    @Override
    public void onEnableOverlay(boolean isEnabled) {

    }

    @Override
    public void onPresentationReload(String url) {

    }
}
