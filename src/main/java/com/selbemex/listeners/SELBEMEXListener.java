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
 * Application-facing conference events: connection, streams and views, participants, layout,
 * presentation, whiteboard, recording and errors. SELBEMEXListenerImpl gives each method an empty
 * body, so implementors can extend it and override only what they need. Anything left
 * unimplemented there is ignored.
 */
public interface SELBEMEXListener {

    /**
     * called when a VCORnet connection is established.
     */
    void onCallConnected();

    /**
     * called when a VCORnet connection is re-established.
     */
    void onCallReconnected();

    /**
     * Called when connected to the VCORnet server
     */
    void onConnected(String message);

    /**
     * called when a VCORnet connection is disconnected.
     *
     * @param message: details why disconnecting
     */
    void onCallDisconnect(String message);

    /**
     * DeInitialize web service
     *
     * @param message: details why disconnecting
     */
    void onDisconnect(String message);

    /**
     * Called when a VCORnet chat message is received
     *
     * @param message
     */
    void onChatMessage(String message);

    /**
     * Called when the VCORnet author status
     *
     * @param status
     */
    void onAuthorizationStatus(boolean status);

    /**
     * VCORNET event for disconnect media
     */
    void onMediaDisconnect();

    /**
     * VCORNET event for presentation
     *
     * @param status
     * @param url
     */
    void onPresentation(boolean status, String url);

    /**
     * called when conference is updated
     *
     * @param conferenceStatus: conference status
     */
    void onConferenceUpdate(ConferenceStatus conferenceStatus);


    /**
     * called when local stream is available
     * @param name:
     * @param displayId:
     */
    void onLocalStream(String name, String displayId, String attr);

    /**
     * called when remote stream is available
     * @param name: stream id
     */
    void onRemoteStream(String name, String displayId, String attr);

    /**
     * Update the status
     *
     * @param status
     */
    void onLiveState(boolean status);


    /**
     * callState arrives as a plain string, and no constants for its values are defined here.
     */
    void onDecline(String callState);

    /**
     * called when camera stream is available
     * @param name: bind to the client by this id
     */
    void onCameraStream(String name);

    /**
     * Update the status
     *
     * @param status
     */
    void onRecordState(boolean status);

    /**
     * Updating remote stream
     *
     * @param layout
     * @param displayId
     * @param attr
     */
    void onLayoutUpdate(String layout, String displayId, String attr);

    /**
     * Updating the participants shown in the layout
     *
     * @param participantIds Display IDs of participants on screen
     */
    void onLayoutUpdateParticipants(List<String> participantIds);

    /**
     * Set private talk
     *
     * @param name
     */
    void onPrivateTalk(String name);

    /**
     * get the subtitle message
     *
     * @param messages
     */
    void onAudioRecognition(String messages);

    /**
     * Update the table of participants
     *
     * @param update participant list update flag
     */
    void onParticipantList(List<Participant> update);

    /**
     * Get mute status from srv
     *
     * @param name
     * @param displayId
     */
    void onUnmutePls(String name, String displayId);

    /**
     * Get Role from srv
     *
     * @param role assigned role
     */
    void onRoleUpdate(String role);

    /**
     * Update the table of participants
     *
     * @param add participant update flag
     */
    void onAddParticipant(Participant add);

    /**
     * Update the table of participants
     *
     * @param remove participant update flag
     */
    void onRemoveParticipant(String remove);

    /**
     * Update the table of participants
     *
     * @param update participant update flag
     */
    void onUpdateParticipant(Participant update);


    void onFECC(FECC fecc);


    /**
     * SELBEMEXListenerImpl names these parameters payload and fromFile. Only position and type bind
     * the two, so keep the order when changing either side.
     */
    void onWhiteboardStart(String url, boolean imageLoader);

    void onWhiteboardImageUpdate(Bitmap bitmap);

    void onWhiteboardStop();

    /**
     * sequence is a plain int that is not range-checked here. onWhiteboardDeletePayload takes the
     * same kind of value.
     */
    void onWhiteboardAddPayload(int sequence, WhiteboardPayload payload);

    void onWhiteboardClearPayload();

    void onWhiteboardDeletePayload(int sequence);


    /**
     * SELBEMEXListenerImpl calls the second argument trackId rather than url. Only its position ties
     * the two together.
     */
    void onPresentationShareState(boolean share, String url);

    void onError(ErrorCode error, String tag);


    /**
     * @param stages Stages
     */
    void onStageVoice(List<Stage> stages);

    /**
     * Start screen share after get the approve from the host
     *
     * @param isEnable screen share is enable or not
     */
    void onScreenShareState(boolean isEnable);


    /**
     * @param isHowling true if howling and false if not
     */
    void onVoiceDetectionStateChange(boolean isHowling);

    /**
     * @param noiseType detected noise type
     */
    void onHowlingStateChange(int noiseType);

    /**
     * SELBEMEXListenerImpl names the third argument eventTarget. Callers pass it by position, so
     * renaming either side changes nothing.
     */
    void onAddView(String id, SELBEMEXView selbemexView, String attr);

    /**
     * Counterpart of onAddView, without the attr argument.
     */
    void onRemoveView(String id, SELBEMEXView selbemexView);

    /**
     * onLocalVideo and onRemoteVideo carry a view and id but no attr, unlike onAddView.
     */
    void onLocalVideo(String id, SELBEMEXView selbemexView);

    void onRemoteVideo(String id, SELBEMEXView selbemexView);

    void onSubtitle(String message);

    void onEnableOverlay(boolean isEnabled);

    void onPresentationReload(String url);
}
