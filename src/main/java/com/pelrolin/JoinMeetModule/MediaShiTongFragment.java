package com.pelrolin.JoinMeetModule;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelrolin.R;
import com.pelrolin.databinding.FragmentMediaShitongBinding;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXView;
import com.selbemex.entities.MediaStats;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.entities.WhiteboardPayload;

import java.util.List;

import app.meeting.ConferenceViewController;
import app.net.LogUtils;
import session.UserSession;

/**
 * The media page of an enterprise-platform meeting without simulcast: the meeting's mixed picture
 * big, this device's camera small, the presentation pictures over them, the calling panel until the
 * media is up, and the record/live, raised-hand and network notices.
 */
public class MediaShiTongFragment extends Fragment implements View.OnClickListener {
    private FragmentMediaShitongBinding binding;
    private ZJConferenceActivity activity;
    private ConferenceViewController controls;
    private SELBEMEX selbemex;
    private SELBEMEXView remoteView;
    private SELBEMEXView localView;
    private ImageView presentationImage;
    private String localUuid = "";
    private String stickUuid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaShitongBinding.inflate(inflater, container, false);
        activity = ZJConferenceActivity.getInstance();
        controls = activity.controls;
        selbemex = activity.selbemex;
        binding.tvCallName.setText(activity.call.getChannel());
        binding.rlCallOut.setVisibility(View.VISIBLE);
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        binding.ivCallCancel.setOnClickListener(this);
        binding.rlUnstick.setOnClickListener(this);
        binding.linearHand.setOnClickListener(this);
        binding.flBigVideo.setOnClickListener(this);
        presentationImage = new ImageView(activity);
        binding.rlShareScreen.addView(presentationImage, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding.rlShareScreen.setVisibility(View.GONE);
        activity.setConferenceListener(conferenceListener);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivCallCancel) {
            activity.disconnect();
        } else if (v == binding.rlUnstick) {
            setStick("");
        } else if (v == binding.linearHand) {
            activity.showParticipantsTab(3);
        } else if (v == binding.flBigVideo) {
            if (controls.controlsShown) {
                controls.hideControls();
            } else {
                controls.showControls();
            }
        }
    }

    /** Keeps one participant on the big picture for everyone ("" lets the meeting's layout choose again). */
    public void setStick(String uuid) {
        if (!TextUtils.isEmpty(stickUuid)) {
            selbemex.setParticipantStick(stickUuid, false);
        }
        stickUuid = uuid;
        if (!TextUtils.isEmpty(uuid)) {
            selbemex.setParticipantStick(uuid, true);
        }
        binding.rlUnstick.setVisibility(TextUtils.isEmpty(uuid) ? View.GONE : View.VISIBLE);
    }

    /** Re-applies this device's video settings (the mirror, after the virtual-background screen). */
    public void refreshUI(String reason) {
        LogUtils.debug("MediaShiTongFragment refreshUI: " + reason);
        if (localView != null) {
            localView.setMirror(ZJConferenceActivity.cameraPermissionGranted && UserSession.getInstance().isMirrorEnabled());
        }
    }

    /** This device's outgoing loss: the signal of the own picture, and of the floating window. */
    public void refreshLocalStats(double lost, String uuid) {
        if (binding == null) {
            return;
        }
        controls.updateSignalIcon(binding.ivSignalVerticalBig, lost);
        binding.textNetBad.setVisibility(lost > 0.2 ? View.VISIBLE : View.GONE);
        if (activity.floatWindowShown) {
            activity.updateFloatSignal(lost);
        }
    }

    /** The incoming mixed picture's loss: the signal of the big picture. */
    public void refreshOtherStats(MediaStats mediaStats) {
        if (binding == null) {
            return;
        }
        controls.updateSignalIcon(binding.ivSignalBig, mediaStats.getFractionLost());
    }

    /** The control bar's meeting time, a second a tick while this page shows. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (binding != null) {
                controls.updateElapsedTime();
                binding.getRoot().postDelayed(this, 1000);
            }
        }
    };

    private void showHands() {
        controls.tvTip.setText(String.valueOf(ZJConferenceActivity.participants.size()));
        String hands = activity.getHandsSummary();
        boolean show = activity.handRaiseEnabled && activity.call.isHost() && !hands.isEmpty();
        binding.linearHand.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.textHandNum.setText(hands);
    }

    private final ZJConferenceActivity.ConferenceViewListener conferenceListener = new ZJConferenceActivity.ConferenceViewListener() {
        @Override
        public void onConnected() {
            if (binding == null) {
                return;
            }
            binding.rlCallOut.setVisibility(View.GONE);
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            binding.getRoot().removeCallbacks(tick);
            binding.getRoot().postDelayed(tick, 1000);
            if (ZJConferenceActivity.muteAudioOnJoin && ZJConferenceActivity.audioPermissionGranted) {
                ZJConferenceActivity.muteAudioOnJoin = false;
            }
            if (ZJConferenceActivity.muteVideoOnJoin && ZJConferenceActivity.cameraPermissionGranted) {
                ZJConferenceActivity.muteVideoOnJoin = false;
            }
            if (controls.audioMuted) {
                selbemex.setAudioEnable(false);
            }
        }

        @Override
        public void onLocalVideo(String uuid, SELBEMEXView view) {
            if (binding == null) {
                return;
            }
            localUuid = uuid;
            localView = view;
            view.setZOrder(1);
            view.setObjectFit("cover");
            refreshUI("local");
            binding.llSmallViewTwo.removeAllViews();
            binding.llSmallViewTwo.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onRemoteVideo(String uuid, SELBEMEXView view) {
            if (binding == null) {
                return;
            }
            remoteView = view;
            view.setZOrder(0);
            view.setObjectFit("contain");
            binding.flBigVideo.removeAllViews();
            binding.flBigVideo.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPresentation(boolean isActive, String uuid) {
            if (binding == null) {
                return;
            }
            controls.locked = isActive;
            binding.rlShareScreen.setVisibility(isActive ? View.VISIBLE : View.GONE);
            binding.llNamePresentation.setVisibility(isActive ? View.VISIBLE : View.GONE);
            Participant presenter = ZJConferenceActivity.participants.get(uuid);
            binding.tvNamePresentation.setText(presenter == null ? "" : presenter.getOverlay_text());
            if (!isActive) {
                presentationImage.setImageBitmap(null);
            }
        }

        @Override
        public void onPresentationReload(String url) {
            if (binding != null && !TextUtils.isEmpty(url)) {
                Glide.with(presentationImage).load(url).into(presentationImage);
            }
        }

        @Override
        public void onRecordState(boolean isRecording) {
            if (binding != null) {
                binding.llRecording.setVisibility(isRecording ? View.VISIBLE : View.GONE);
                binding.tvRecordStatus.setText(isRecording ? R.string.conference_recording : R.string.conference_record_stopped);
            }
        }

        @Override
        public void onLiveState(boolean living) {
            if (binding != null) {
                binding.llLiving.setVisibility(living ? View.VISIBLE : View.GONE);
                binding.tvLiveState.setText(living ? R.string.conference_living : R.string.conference_live_stopped);
            }
        }

        @Override
        public void onAddParticipant(Participant participant) {
            if (binding != null) {
                showHands();
            }
        }

        @Override
        public void onUpdateParticipant(Participant participant) {
            if (binding == null) {
                return;
            }
            if (participant.getUuid().equals(localUuid)) {
                boolean muted = "YES".equals(participant.getIs_muted());
                binding.imageMuteState.setImageResource(muted ? R.drawable.xmhy_voice_icon_mute : R.drawable.xmhy_voice_icon0);
                binding.ivMuteBig.setVisibility(muted ? View.VISIBLE : View.GONE);
                if (activity.floatWindowShown) {
                    activity.updateFloatMute(muted);
                }
            }
            showHands();
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            if (binding == null) {
                return;
            }
            if (uuid.equals(stickUuid)) {
                stickUuid = "";
                binding.rlUnstick.setVisibility(View.GONE);
            }
            showHands();
        }

        @Override
        public void onStageVoice(List<Stage> list) {
            if (binding == null) {
                return;
            }
            boolean speaking = false;
            for (Stage stage : list) {
                if (stage.getParticipant_uuid() != null && !stage.getParticipant_uuid().equals(localUuid)
                        && stage.getVad() == 100) {
                    speaking = true;
                }
            }
            binding.ivTalkBig.setVisibility(speaking ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onRoleUpdate(String role) {
            if (binding != null) {
                showHands();
            }
        }

        @Override
        public void onNetworkStateChanged(boolean isSuccess) {
            activity.setNetworkState(isSuccess);
        }

        @Override
        public void onLocalStream(String uuid, String url) {
            localUuid = uuid;
        }

        @Override
        public void onRemoteStream(String uuid, String url, String type) {
            if ("presentation".equals(type) && binding != null) {
                binding.rlShareScreen.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAddView(String uuid, SELBEMEXView view, String type) {
        }

        @Override
        public void onRemoveView(String uuid, SELBEMEXView view) {
        }

        @Override
        public void onLayoutUpdate(String mode, String stickingUuid, String crowd) {
        }

        @Override
        public void onLayoutUpdateParticipants(List<String> list) {
        }

        @Override
        public void onDecline(String displayName) {
            activity.showToast(String.format(getString(R.string.conference_declined), displayName));
        }

        @Override
        public void onUnmutePls(String requester, String reason) {
            activity.showToast(getString(R.string.conference_unmute_requested));
        }

        @Override
        public void onScreenShareState(boolean isSharing) {
        }

        @Override
        public void onWhiteboardStart(String uuid, boolean isSendPayload) {
        }

        @Override
        public void onWhiteboardStop() {
        }

        @Override
        public void onWhiteboardImageUpdate(Bitmap bitmap) {
        }

        @Override
        public void onWhiteboardPayload(int cmdId, WhiteboardPayload whiteboardPayload) {
        }

        @Override
        public void onWhiteboardDeletePayload(int cmdId) {
        }

        @Override
        public void onWhiteboardClearPayload() {
        }

        @Override
        public void onWhiteboardSuccess() {
        }

        @Override
        public void onDisableMark() {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (remoteView != null && remoteView.getParent() != null) {
            ((ViewGroup) remoteView.getParent()).removeView(remoteView);
        }
        if (localView != null && localView.getParent() != null) {
            ((ViewGroup) localView.getParent()).removeView(localView);
        }
        binding.getRoot().removeCallbacks(tick);
        binding = null;
    }
}
