/*
 * A ListView adapter for meeting participants. getView reuses row views through a holder kept in
 * the view tag, then builds each row from Participant fields in stages where later steps override
 * earlier ones. The speaking indicator comes from the server flag, then from stage voice activity,
 * and is hidden when a hand is raised. The role text comes from chair and self, is replaced when
 * presenting, and is replaced again for waiting or connecting. Clicks mute or unmute through the
 * SELBEMEX object, disconnect connecting participants, or forward admit and reject to
 * WaitingRoomListener. The setters only store lists, so the caller must refresh the list, and
 * getView iterates stages, so setStages must have run before rows are drawn.
 */
package app.ui;

import android.content.Context;

import com.pelrolin.R;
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

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends BaseAdapter {

    private SELBEMEX selbemex;
    private List<Participant> participants;
    private Context context;
    private WaitingRoomListener waitingRoomListener;
    private String selfUuid;
    private List<Stage> stages;
    private ParticipantListener participantListener;

    public ParticipantAdapter(Context context, SELBEMEX selbemex, String selfUuid, ParticipantListener participantListener) {
        this.context = context;
        this.selbemex = selbemex;
        this.selfUuid = selfUuid;
        // Starts empty, so getCount is 0 until setParticipants supplies a list.
        participants = new ArrayList<>();
        this.participantListener = participantListener;
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the item id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder = null;
        // With no recycled view, the row is inflated, all twelve child views are looked up once,
        // and the holder is stored in the tag; a recycled view reuses its tag.
        if(convertView == null) {
            holder = new ParticipantViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_participant, parent, false);
            holder.speakingIcon = convertView.findViewById(R.id.participant_item_speaking_icon);
            holder.nameText = convertView.findViewById(R.id.participant_item_name);
            holder.roleText = convertView.findViewById(R.id.participant_item_role);
            holder.audioIcon = convertView.findViewById(R.id.participant_item_audio_icon);
            holder.connectingText = convertView.findViewById(R.id.participant_item_connecting);
            holder.waitingActions = convertView.findViewById(R.id.participant_item_waiting_actions);
            holder.admitButton = convertView.findViewById(R.id.participant_item_waiting_admit);
            holder.rejectButton = convertView.findViewById(R.id.participant_item_waiting_reject);
            holder.handRaisedIcon = convertView.findViewById(R.id.participant_item_hand_raised_icon);
            holder.spotlightIcon = convertView.findViewById(R.id.participant_item_spotlight_icon);
            holder.speakerText = convertView.findViewById(R.id.participant_item_is_speaker);
            holder.chairText = convertView.findViewById(R.id.participant_item_is_chair);
            convertView.setTag(holder);
        }else{
            holder = (ParticipantViewHolder) convertView.getTag();
        }
        final Participant participant = participants.get(position);
        // These flags are strings, and only the exact value "YES" shows the label.
        holder.speakerText.setVisibility("YES".equals(participant.getIs_speaker()) ? View.VISIBLE : View.GONE);
        holder.chairText.setVisibility("YES".equals(participant.getIs_chair()) ? View.VISIBLE : View.GONE);

        // 根据服务器返回的说话状态
        if (RTCManager.isIsShitongPlatform()){
            holder.speakingIcon.setVisibility("YES".equals(participant.getIs_speaking()) ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.speakingIcon.setVisibility(View.INVISIBLE);
        }

        // 发言状态
        for (Stage stage : stages) {
            // A matching stage overrides the earlier result. The icon shows only when the VAD
            // value is exactly 100 and no hand is raised (hand_time ≤ 0); for example, VAD 100
            // with hand_time 5 hides it. The loop visits all stages, so the last match wins.
            if (stage.getParticipant_uuid().equals(participant.getUuid())){
                holder.speakingIcon.setVisibility(stage.getVad() == 100 && participant.getHand_time() <= 0 ?View.VISIBLE:View.INVISIBLE);
            }
        }


        holder.nameText.setText(participant.getOverlay_text());
        // 角色确定
        if("chair".equals(participant.getRole())) {
            if(participant.getUuid().equals(selfUuid)){
                // Chair and self are joined with a full-width comma, matching the other combined
                // role strings.
                holder.roleText.setText(String.format("%s，%s",context.getString(R.string.selbemex_participant_role_chair_str),context.getString(R.string.me_str)));
            }else{
                holder.roleText.setText(R.string.selbemex_participant_role_chair_str);
            }
        } else {
            if(participant.getUuid().equals(selfUuid)) {
                holder.roleText.setText(R.string.me_str);
            }else {
                // Clears role text a recycled row may still carry.
                holder.roleText.setText("");
            }
        }



        // Any nonzero spotlight value shows the icon.
        holder.spotlightIcon.setVisibility(participant.getSpotlight() != 0 ? View.VISIBLE : View.GONE);

        // 演示
        if("YES".equals(participant.getIs_presenting())) {
            // 当前主持人
            if("chair".equals(participant.getRole())){
                // 是自己
                if(participant.getUuid().equals(selfUuid)){
                    // Presenting replaces the whole role text built above, adding the presenting
                    // label after chair and self as they apply.
                    holder.roleText.setText(String.format("%s，%s，%s",context.getString(R.string.selbemex_participant_role_chair_str),context.getString(R.string.me_str),context.getString(R.string.selbemex_participant_role_presenting_str)));
                }else{
                    holder.roleText.setText(String.format("%s，%s",context.getString(R.string.selbemex_participant_role_chair_str),context.getString(R.string.selbemex_participant_role_presenting_str)));
                }
            }else{
                // 不是主持人
                if(participant.getUuid().equals(selfUuid)) {
                    holder.roleText.setText(String.format("%s，%s",context.getString(R.string.me_str),context.getString(R.string.selbemex_participant_role_presenting_str)));
                } else {
                    holder.roleText.setText(R.string.selbemex_participant_role_presenting_str);
                }
            }
        }


        // Both are reset on every bind so a recycled row doesn't keep them; the service-type
        // branch below shows whichever applies.
        holder.waitingActions.setVisibility(View.GONE);
        holder.connectingText.setVisibility(View.GONE);

        // 举手
        if(participant.getHand_time() > 0 && "YES".equals(participant.getIs_muted())) {
            // A hand shows only when hand_time is positive and the participant is muted, and it
            // hides the speaking icon whatever the earlier steps set.
            holder.handRaisedIcon.setVisibility(View.VISIBLE);
            holder.speakingIcon.setVisibility(View.INVISIBLE);
        }else {
            holder.handRaisedIcon.setVisibility(View.INVISIBLE);
        }

        // 静音状态
        if("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) {
            holder.audioIcon.setImageResource(R.drawable.ic_icon_audio_off_normal);
        }else {
            holder.audioIcon.setImageResource(R.drawable.ic_icon_audio5);
        }

        // 等待室
        if(participant.getService_type().equals("waiting_room")) {
            // Waiting-room status runs last, so its label replaces any chair, self or presenting
            // text.
            holder.roleText.setText(R.string.selbemex_participant_role_waiting_str);
            holder.waitingActions.setVisibility(View.VISIBLE);
            holder.audioIcon.setVisibility(View.GONE);
            holder.admitButton.setOnClickListener((view) -> {onAdmitClick(participant, view);});
            holder.rejectButton.setOnClickListener((view) -> {onRejectClick(participant, view);});
        } else if(participant.getService_type().equals("connecting")) {
            // Connecting rows swap the audio icon for a tappable text that disconnects the
            // participant.
            holder.roleText.setText(R.string.selbemex_participant_role_connecting_str);
            holder.connectingText.setVisibility(View.VISIBLE);
            holder.audioIcon.setVisibility(View.GONE);
            holder.connectingText.setOnClickListener((view) -> {onDisconnectClick(participant, view);});
        } else {
            // 在线
            holder.audioIcon.setVisibility(View.VISIBLE);
        }

        // The listener is set on every row, even when the icon is hidden for waiting or connecting
        // participants.
        holder.audioIcon.setOnClickListener((view) -> {onMuteClick(participant, view);});

        return convertView;
    }

    /**
     * Uses the same muted test as the bind. A muted participant is unmuted and has their hand
     * cleared; any other participant is muted. The toast appears only for participants with a
     * non-empty URI whose protocol starts with "webrtc".
     */
    private void onMuteClick(Participant participant, View view) {
        if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1){
            selbemex.setParticipantMute(participant.getUuid(), false);
            selbemex.clearHand(participant.getUuid());
            // 如果是 webrtc 参会人
            if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc")){
                Toast.makeText(context , context.getString(R.string.l_mic_open), Toast.LENGTH_LONG).show();
            }
        }else {
            selbemex.setParticipantMute(participant.getUuid(), true);
        }
    }

    private void onAdmitClick(Participant participant, View view) {
        // Only the participant's uuid is passed on; the listener decides what admitting does.
        waitingRoomListener.admitParticipant(participant.getUuid());
    }

    private void onRejectClick(Participant participant, View view) {
        waitingRoomListener.rejectParticipant(participant.getUuid());
    }

    private void onDisconnectClick(Participant participant, View view) {
        // Disconnecting goes straight to the SELBEMEX object, with no listener involved.
        selbemex.disconnectParticipant(participant.getUuid());
    }

    /**
     * Needed before any admit or reject click, because the click helpers call this listener
     * directly.
     */
    public void setWaitingRoomListener(WaitingRoomListener listener) {
        this.waitingRoomListener = listener;
    }

    /**
     * Stores the list by reference without notifying; the caller must call notifyDataSetChanged
     * for the rows to change.
     */
    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    /**
     * Read on every getView call to decide the speaking icon; it is not refreshed here either.
     */
    public void setStages(List<Stage> stages) {
        this.stages = stages;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    private class ParticipantViewHolder {
        ImageView speakingIcon;
        TextView roleText;
        TextView nameText;
        ImageView audioIcon;
        TextView connectingText;
        LinearLayout waitingActions;
        TextView admitButton;
        TextView rejectButton;
        ImageView handRaisedIcon;
        ImageView spotlightIcon;
        TextView chairText;
        TextView speakerText;
    }

    /**
     * Receives a participant's uuid when their admit or reject button is tapped.
     */
    public interface WaitingRoomListener {
        void admitParticipant(String participantUuid);
        void rejectParticipant(String participantUuid);
    }

    public interface ParticipantListener {
    }
}
