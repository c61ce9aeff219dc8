/*
 * Fills an AdapterView list from Participant records and per-participant Stage voice data.
 * setParticipants and setStages replace the data and redraw the list. getView reuses row views
 * through a holder stored in the view's tag and rebuilds the role text, icons and buttons on each
 * bind. Button taps go either to the waiting-room listener or to the SELBEMEX object, which
 * disconnects, mutes or unmutes a participant and clears a raised hand. The mute toggle is wired
 * only while ZJConferenceActivity.isHost is true.
 */
package app.ui;


import com.pelrolin.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.SELBEMEX;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter2 extends BaseAdapter {

    /**
     * Set through setWaitingRoomListener. It receives the uuid of a waiting participant when that
     * participant's admit or reject button is tapped.
     */
    public interface WaitingRoomListener {
        public void admit(String participantUuid);

        public void reject(String participantUuid);
    }

    public interface ParticipantListener {
    }

    private Context context;
    private List<Participant> participants;
    /**
     * Voice-activity entries that getView matches to participants by uuid. Set only through
     * setStages, and kept by reference.
     */
    private List<Stage> stages;
    private SELBEMEX selbemex;
    private String localUuid;
    private WaitingRoomListener waitingRoomListener;
    private ParticipantListener participantListener;
    /**
     * When true, waiting-room rows show the admit and reject buttons. setWaitingRoomMode redraws
     * the list after changing it.
     */
    private boolean waitingRoomMode = false;
    private int mode = 0;

    public ParticipantAdapter2(Context context, SELBEMEX selbemex, String localUuid,
                               ParticipantListener participantListener)
    {
        super();
        this.context = context;
        this.selbemex = selbemex;
        this.localUuid = localUuid;
        participants = new ArrayList<>();
        this.participantListener = participantListener;
    }

    private class ParticipantViewHolder {
        ImageView audioIcon;
        TextView overlayText;
        TextView roleText;
        TextView admitButton;
        TextView rejectButton;
        TextView disconnectButton;
        ImageView speakingIcon;
        ImageView handIcon;
        LinearLayout waitingRoomButtons;
        TextView speakerLabel;
        TextView chairLabel;
        ImageView spotlightIcon;
    }

    private void admitParticipant(Participant participant, View view) {
        waitingRoomListener.admit(participant.getUuid());
    }

    private void rejectParticipant(Participant participant, View view) {
        waitingRoomListener.reject(participant.getUuid());
    }

    private void disconnectParticipant(Participant participant, View view) {
        selbemex.disconnectParticipant(participant.getUuid());
    }

    /**
     * Uses the same test as the mic icon in getView: a participant counts as muted when is_muted
     * is YES or local_audio is 1. A muted participant is unmuted; anyone else is muted. Unmuting
     * also reopens local audio for the local user, shows a toast for a webrtc participant with a
     * uri, and clears the participant's raised hand.
     */
    private void toggleMute(Participant participant, View view)
    {
        if("YES".equals(participant.getIs_muted()) || (participant.getLocal_audio() == 1 ))
        {
            if(participant.getUuid().equals(localUuid) && ZJConferenceActivity.isActivityAlive())
            {
                ZJConferenceActivity.getInstance().openLocalAduio();
            }

            // The empty-uri check runs first, so getProtocol is read only when a uri is present.
            if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc"))
            {
                Toast.makeText(context, context.getString(R.string.opened), Toast.LENGTH_LONG).show();
            }
            selbemex.setParticipantMute(participant.getUuid(), false);
            selbemex.clearHand(participant.getUuid());
        }
        else
        {
            selbemex.setParticipantMute(participant.getUuid(), true);
        }
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int i) {
        return participants.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ParticipantViewHolder holder;
        // A null view means a new row: it is inflated and its subviews are cached in a holder
        // stored as the tag. A recycled row gets its holder back from the tag.
        if (view == null) {
            holder = new ParticipantViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.participant_item2, viewGroup, false);
            holder.speakingIcon = view.findViewById(R.id.speaking_icon);
            holder.overlayText = view.findViewById(R.id.overlay_text);
            holder.roleText = view.findViewById(R.id.role_text);
            holder.audioIcon = view.findViewById(R.id.audio_icon);
            holder.disconnectButton = view.findViewById(R.id.disconnect_button);
            holder.waitingRoomButtons = view.findViewById(R.id.waitingroom_buttons);
            holder.admitButton = view.findViewById(R.id.admit_button);
            holder.rejectButton = view.findViewById(R.id.reject_button);
            holder.handIcon = view.findViewById(R.id.hand_icon);
            holder.spotlightIcon = view.findViewById(R.id.spotlight_icon);
            holder.speakerLabel = view.findViewById(R.id.speaker_label);
            holder.chairLabel = view.findViewById(R.id.chair_label);
            view.setTag(holder);
        } else {
            holder = (ParticipantViewHolder) view.getTag();
        }
        Participant participant = participants.get(i);

        // On that platform the is_speaking flag drives the speaking icon; on any other platform
        // the Stage voice data does.
        if(RTCManager.isIsShitongPlatform())
        {
            holder.speakingIcon.setVisibility("YES".equals(participant.getIs_speaking()) ?
                    View.VISIBLE : View.INVISIBLE);
        }else {
            // The icon is reset first, so a participant with no Stage entry shows no speaking
            // icon. The loop walks a copy of the stages list, and the last entry with a matching
            // uuid decides.
            holder.speakingIcon.setVisibility(View.INVISIBLE);
            for (Stage stage : new ArrayList<>(stages)) {
                //加入判断说话的语音音量
                if(stage.getParticipant_uuid().equals(participant.getUuid())) {
                    // Shows as speaking only when vad is exactly 100 and no hand is raised. For
                    // example, vad 100 with hand_time 0 shows the icon, while hand_time 3 hides
                    // it.
                    holder.speakingIcon.setVisibility(stage.getVad() == 100 && participant.getHand_time() <= 0  ?
                            View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        holder.speakerLabel.setVisibility("YES".equals(participant.getIs_speaker()) ? View.VISIBLE : View.GONE);
        holder.chairLabel.setVisibility("YES".equals(participant.getIs_chair()) ? View.VISIBLE : View.GONE);

        holder.overlayText.setText(participant.getOverlay_text());
        // Role text is built in steps, and each later step overwrites the earlier one: chair or
        // you first, then presenting, then the waiting-room or connecting status.
        if(participant.getRole().equals("chair")) {
            if (participant.getUuid().equals(localUuid)) {
                holder.roleText.setText(context.getString(R.string.chair_role_string) + "，" + context.getString(R.string.you_role_string));
            } else {
                holder.roleText.setText(R.string.chair_role_string);
            }
        }
        else {
            if (participant.getUuid().equals(localUuid)) {
                holder.roleText.setText(R.string.you_role_string);
            } else {
                holder.roleText.setText("");
            }
        }
        holder.spotlightIcon.setVisibility(participant.getSpotlight() != 0 ? View.VISIBLE : View.GONE);
        // While presenting, the sharing label is added after the role that applies. For example, a
        // local chair reads chair, you, sharing, joined by full-width commas.
        if(participant.getIs_presenting().equals("YES")){
            if(participant.getRole().equals("chair")) {
                if (participant.getUuid().equals(localUuid)) {
                    holder.roleText.setText(context.getString(R.string.chair_role_string) + "，"
                            + context.getString(R.string.you_role_string) + "，"
                            + context.getString(R.string.msg_shareing));
                } else {
                    holder.roleText.setText(context.getString(R.string.chair_role_string) + "，"
                            +context.getString(R.string.msg_shareing));
                }
            }else
            {
                if (participant.getUuid().equals(localUuid)) {
                    holder.roleText.setText(context.getString(R.string.you_role_string) + "，"+context.getString(R.string.msg_shareing));
                } else {
                    holder.roleText.setText(R.string.msg_shareing);
                }
            }
        }
        // Both button groups are hidden on every bind because rows are reused. Only the
        // service-type branches below show them again.
        holder.waitingRoomButtons.setVisibility(View.GONE);
        holder.disconnectButton.setVisibility(View.GONE);

        // A hand_time of -1 leaves the hand icon as it is. Otherwise the hand shows only for a
        // muted non-chair with hand_time above 0. For example, hand_time 5, a non-chair role and
        // is_muted YES show the hand and hide the speaking icon.
        if(participant.getHand_time() != -1)
        {
            if (participant.getHand_time() > 0 && !"chair".equals(participant.getRole()) && "YES".equals(participant.getIs_muted()))
            {
                holder.handIcon.setVisibility(View.VISIBLE);
                holder.speakingIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.handIcon.setVisibility(View.INVISIBLE);
            }
        }
        // This is the same muted test as in toggleMute, so the drawable chosen here matches what a
        // tap on the icon will do.
        if("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1 )
        {
            holder.audioIcon.setImageResource(R.drawable.mic_unmute); //切换开麦图标。
        }else
        {
            holder.audioIcon.setImageResource(R.drawable.mic_mute); //切换关麦图标
        }

        // Waiting-room and connecting rows hide the mic icon. The click listeners capture this
        // row's participant, so they are set again each time a reused row shows its buttons.
        if(participant.getService_type().equals("waiting_room")) {
            holder.roleText.setText(R.string.msg_waiting_room);

            holder.audioIcon.setVisibility(View.GONE);
            if(waitingRoomMode) {
                holder.waitingRoomButtons.setVisibility(View.VISIBLE);
                holder.admitButton.setOnClickListener(v -> admitParticipant(participant, v));
                holder.rejectButton.setOnClickListener(v -> rejectParticipant(participant, v));
            }
        }
        else if(participant.getService_type().equals("connecting"))
        {
            holder.roleText.setText(R.string.msg_connecting);
            holder.disconnectButton.setVisibility(View.VISIBLE);
            holder.audioIcon.setVisibility(View.GONE);
            holder.disconnectButton.setOnClickListener(v -> disconnectParticipant(participant, v));
        }
        else
        {
            holder.audioIcon.setVisibility(View.VISIBLE);
        }

        // Only a host gets the mute toggle on the mic icon.
        if(ZJConferenceActivity.isHost)
        {
            holder.audioIcon.setOnClickListener(v -> toggleMute(participant, v));
        }

        return view;
    }

    public void setWaitingRoomMode(boolean waitingRoomMode) {
        this.waitingRoomMode = waitingRoomMode;
        this.notifyDataSetChanged();
    }

    public void setWaitingRoomListener(WaitingRoomListener waitingRoomListener) {
        this.waitingRoomListener = waitingRoomListener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * appear until the next call.
     */
    public void setParticipants(List<Participant> list) {
        participants.clear();
        participants.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Keeps the caller's list by reference and redraws. getView iterates over a copy of it on each
     * bind.
     */
    public void setStages(List<Stage> stages){
        this.stages=stages;
        this.notifyDataSetChanged();
    }

}
