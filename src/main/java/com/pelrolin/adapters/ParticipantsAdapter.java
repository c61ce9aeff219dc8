/*
 * Feeds a list view of meeting participants: each row shows the name, a status line built from
 * role, self and sharing, plus mute, speaking, raised-hand and spotlight icons, and admit/refuse
 * or cancel controls for rows waiting or still being called. The caller pushes data in through
 * setShowList, setVadStage and setHost, and each of these redraws the list. getView then derives
 * every widget from the Participant fields and the stage list. Row taps go out through
 * OnWaitClickListener, or straight to the SELBEMEX object for cancel, mute and hand clearing.
 */
package com.pelrolin.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.SELBEMEX;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Stage;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import app.net.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsAdapter extends BaseAdapter {
	private Context context;
	private List<Participant> showList;
	private SELBEMEX zjrtc;
	private String myUUID;
	/**
	 * Gates the admit and refuse buttons on waiting-room rows; it is set through setHost, apart
	 * from the static ZJConferenceActivity.isHost that gates the mute click handler.
	 */
	private boolean isHost = false;
	private OnWaitClickListener onWaitClickListener;
	private OnHandClickListener onHandClickListener;
	/**
	 * Voice activity per participant, read only when RTCManager.isIsShitongPlatform() is false; on
	 * those platforms setVadStage must run before the first row is drawn, since a null list throws
	 * in getView.
	 */
	private List<Stage> vadStage;
	private int type = 0;

	public ParticipantsAdapter(Context context, SELBEMEX zjrtc, String uuid) {
		super();
		this.context = context;
		this.zjrtc = zjrtc;
		myUUID = uuid;
		showList = new ArrayList<>();
	}

	public ParticipantsAdapter(Context context, SELBEMEX zjrtc, String uuid,
			OnHandClickListener onHandClickListener) {
		super();
		this.context = context;
		this.zjrtc = zjrtc;
		myUUID = uuid;
		showList = new ArrayList<>();
		this.onHandClickListener = onHandClickListener;
	}

	public ParticipantsAdapter(Context context, SELBEMEX zjrtc, String uuid,
			OnHandClickListener onHandClickListener, int type) {
		super();
		this.context = context;
		this.zjrtc = zjrtc;
		myUUID = uuid;
		showList = new ArrayList<>();
		this.onHandClickListener = onHandClickListener;
	}


	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list show
	 * only after the next call; redraws at once.
	 */
	public void setShowList(List<Participant> showList) {
		this.showList.clear();
		this.showList.addAll(showList);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference and redraws.
	 */
	public void setVadStage(List<Stage> vadStage) {
		this.vadStage = vadStage;
		this.notifyDataSetChanged();
	}

	public void setOnWaitClickListener(OnWaitClickListener onWaitClickListener) {
		this.onWaitClickListener = onWaitClickListener;
	}

	/**
	 * Receives the uuid of a waiting-room participant; it must be set before a host taps allow or
	 * refuse.
	 */
	public interface OnWaitClickListener {
		public void onAllowClick(String partuuid);

		public void onDeniedClick(String partuuid);

	}

	public interface OnHandClickListener {
		public void onHandClick(Participant participant);
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever setShowList reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its views once; recycled rows reuse the holder from the tag,
		// so every widget below must be set on each call or state from an earlier participant
		// remains.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.participants_item, parent, false);
			holder.ivVoice = convertView
					.findViewById(R.id.iv_voice);
			holder.tvDisplayName = convertView
					.findViewById(R.id.tv_display_name);
			holder.tvStatus = convertView.findViewById(R.id.tv_status);
			holder.ivIsMute = convertView.findViewById(R.id.iv_is_mute);
			holder.tvCancel = convertView.findViewById(R.id.tv_cancel);
			holder.llWaiting = convertView
					.findViewById(R.id.ll_waiting);
			holder.tvAllow = convertView.findViewById(R.id.tv_allow);
			holder.tvRefuse = convertView.findViewById(R.id.tv_refuse);
			holder.imageHand = convertView.findViewById(R.id.image_hand);
			holder.ivIsSpolt = convertView.findViewById(R.id.iv_is_splot);
			holder.tvVenue = convertView.findViewById(R.id.tv_venue);
			holder.tvClient = convertView.findViewById(R.id.tv_client);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Participant participant = showList.get(position);

		// On that platform the speaking flag alone drives the voice icon. Elsewhere the icon
		// starts hidden and a matching stage shows it only at vad 100 with no raised hand: vad 100
		// with hand_time 0 shows it, and hand_time 5 hides it. The loop walks a copy of the stage
		// list.
		if (RTCManager.isIsShitongPlatform()) {
			holder.ivVoice.setVisibility("YES".equals(participant.getIs_speaking()) ? View.VISIBLE : View.INVISIBLE);
		} else {
			holder.ivVoice.setVisibility(View.INVISIBLE);
			for (Stage stage : new ArrayList<>(vadStage)) {
				if (stage.getParticipant_uuid().equals(participant.getUuid())) {
					holder.ivVoice.setVisibility((stage.getVad() == 100 && participant.getHand_time() <= 0)
							? View.VISIBLE : View.INVISIBLE);
				}
			}
		}

		holder.tvVenue.setVisibility("YES".equals(participant.getIs_speaker()) ? View.VISIBLE : View.GONE);
		holder.tvClient.setVisibility("YES".equals(participant.getIs_chair()) ? View.VISIBLE : View.GONE);
		holder.tvDisplayName.setText(participant.getOverlay_text());

		// Status text is built in layers: role and self first, then replaced when presenting, then
		// replaced again for waiting or connecting rows. For example, a chair who is the local
		// user and presenting ends with host，me，sharing.
		if (participant.getRole().equals("chair")) {
			if (participant.getUuid().equals(myUUID)) {
				holder.tvStatus.setText(context.getString(R.string.participants_host)
						+ "，" + context.getString(R.string.me));
			} else {
				holder.tvStatus.setText(R.string.participants_host);
			}
		} else {
			if (participant.getUuid().equals(myUUID)) {
				holder.tvStatus.setText(R.string.me);
			} else {
				holder.tvStatus.setText("");
			}
		}

		// Any nonzero spotlight value shows the icon.
		holder.ivIsSpolt.setVisibility(participant.getSpotlight() == 0 ? View.GONE : View.VISIBLE);

		if (participant.getIs_presenting().equals("YES")) {
			if (participant.getRole().equals("chair")) {
				if (participant.getUuid().equals(myUUID)) {
					holder.tvStatus.setText(context.getString(R.string.participants_host)
							+ "，" + context.getString(R.string.me) + "，" + context.getString(R.string.participants_sharing));
				} else {
					holder.tvStatus.setText(context.getString(R.string.participants_host) + "，"
							+ context.getString(R.string.participants_sharing));
				}
			} else {
				if (participant.getUuid().equals(myUUID)) {
					holder.tvStatus.setText(context.getString(R.string.me)
							+ "，" + context.getString(R.string.participants_sharing));
				} else {
					holder.tvStatus.setText(R.string.participants_sharing);
				}
			}
		}
		// Reset before the service-type branch below, which only turns these on.
		holder.llWaiting.setVisibility(View.GONE);
		holder.tvCancel.setVisibility(View.GONE);
		// A hand_time of -1 leaves the hand icon hidden. A raised hand shows
		// only for a muted non-chair, and it hides the voice icon. This must stay after the
		// voice-icon block to override it.
		holder.imageHand.setVisibility(View.INVISIBLE);
		if (participant.getHand_time() != -1) {
			if (participant.getHand_time() > 0
					&& !"chair".equals(participant.getRole())
					&& "YES".equals(participant.getIs_muted())) {
				holder.imageHand.setVisibility(View.VISIBLE);
				holder.ivVoice.setVisibility(View.INVISIBLE);
			} else {
				holder.imageHand.setVisibility(View.INVISIBLE);
			}
		}
		// Either the server mute flag or local_audio 1 counts as muted, both for the icon and in
		// the click handler.
		if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) {
			holder.ivIsMute.setImageResource(R.drawable.icon_list_micro_off);
		} else {
			holder.ivIsMute.setImageResource(R.drawable.icon_list_micro_on);
		}

		// Waiting rows hide the mic; only a host, per setHost, sees allow and refuse, which report
		// the uuid to onWaitClickListener.
		if (participant.getService_type().equals("waiting_room")) {
			holder.tvStatus.setText(R.string.participants_waiting);
			holder.ivIsMute.setVisibility(View.GONE);
			if (isHost) {
				holder.llWaiting.setVisibility(View.VISIBLE);
				holder.tvAllow.setOnClickListener(v -> onWaitClickListener.onAllowClick(participant.getUuid()));
				holder.tvRefuse.setOnClickListener(v -> onWaitClickListener.onDeniedClick(participant.getUuid()));
			}
		} else if (participant.getService_type().equals("connecting")) {
			holder.tvStatus.setText(R.string.participants_calling);
			holder.tvCancel.setVisibility(View.VISIBLE);
			holder.ivIsMute.setVisibility(View.GONE);
			// Cancel asks SELBEMEX to disconnect the participant who is still being called.
			holder.tvCancel.setOnClickListener(v -> zjrtc.disconnectParticipant(participant.getUuid()));
		} else {
			holder.ivIsMute.setVisibility(View.VISIBLE);
		}

		// Tapping the mute icon toggles it. A muted participant is unmuted and their hand is
		// cleared; for the local user the live activity also reopens local audio, and webrtc
		// participants with a uri get a toast. An unmuted participant is muted.
		if (ZJConferenceActivity.isHost) {
			holder.ivIsMute.setOnClickListener(v -> {
				if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) {
					if (participant.getUuid().equals(myUUID)) {
						if (ZJConferenceActivity.isActivityAlive()) {
							ZJConferenceActivity.getInstance().openLocalAduio();
						}
					}
					if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc")) {
						Toast.makeText(context, context.getString(R.string.alreadysend), Toast.LENGTH_LONG).show();
					}
					zjrtc.setParticipantMute(participant.getUuid(), false);
					zjrtc.clearHand(participant.getUuid());
				} else {
					zjrtc.setParticipantMute(participant.getUuid(), true);
				}
			});
		}

		return convertView;
	}

	/**
	 * Redraws so waiting rows gain or drop the allow and refuse controls.
	 */
	public void setHost(boolean host) {
		isHost = host;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView ivVoice;
		TextView tvDisplayName;
		TextView tvStatus;
		ImageView ivIsMute;
		TextView tvCancel;
		TextView tvAllow;
		TextView tvRefuse;
		LinearLayout llWaiting;
		ImageView imageHand;
		ImageView ivIsSpolt;
		TextView tvVenue;
		TextView tvClient;
	}

	/**
	 * Builds RelativeLayout params that pin a view to the parent's right edge, vertically
	 * centered, with a right margin given in dp and converted to pixels; the -1 is
	 * RelativeLayout.TRUE.
	 */
	private ViewGroup.MarginLayoutParams getParams(int margin) {
		ViewGroup.MarginLayoutParams viewParam = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewParam.rightMargin = DisplayUtils.dpToPx(context, margin);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				viewParam);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}
}
