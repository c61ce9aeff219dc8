/*
 * Renders the host's participant list with the same row layout, but with host controls always on:
 * every waiting-room row shows allow and refuse, and every row's mute icon toggles mute.
 * setShowList and setVadStage store the given lists by reference and do not redraw, so the caller
 * must call notifyDataSetChanged afterwards. getView reads both lists on every row, so both must
 * be set before the first row is drawn. Taps go to OnWaitClickListener for admission and straight
 * to SELBEMEX for cancel, mute and hand clearing.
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
import com.pelrolin.R;
import app.net.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsHostAdapter extends BaseAdapter {
	private Context context;
	private List<Participant> showList;
	private SELBEMEX zjrtc;
	private String myUUID;
	private OnWaitClickListener onWaitClickListener;
	private OnHandClickListener onHandClickListener;
	private List<Stage> vadStage;
	public ParticipantsHostAdapter(Context context, SELBEMEX zjrtc, String uuid,
								   OnHandClickListener onHandClickListener) {
		super();
		this.context = context;
		this.zjrtc = zjrtc;
		myUUID = uuid;
		showList = new ArrayList<>();
		this.onHandClickListener = onHandClickListener;
	}

	/**
	 * Shares the caller's list, so the caller's edits show at the next redraw; no redraw is
	 * triggered here.
	 */
	public void setShowList(List<Participant> showList) {
		this.showList = showList;
	}

	/**
	 * Kept by reference; the caller must redraw for new voice activity to show.
	 */
	public void setVadStage(List<Stage> vadStage) {
		this.vadStage = vadStage;
	}

	public void setOnWaitClickListener(OnWaitClickListener onWaitClickListener) {
		this.onWaitClickListener = onWaitClickListener;
	}

	/**
	 * Called with the uuid of a waiting-room participant; it must be set before any allow or
	 * refuse tap.
	 */
	public interface OnWaitClickListener {
		void onAllowClick(String partuuid);

		void onDeniedClick(String partuuid);

	}

	public interface OnHandClickListener {
		void onHandClick(Participant participant);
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
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the row's views once; recycled rows reuse the holder in the tag, so
		// each widget must be set on every call to clear an earlier participant's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.participants_item, parent, false);
			holder.ivVoice = convertView.findViewById(R.id.iv_voice);
			holder.tvDisplayName = convertView.findViewById(R.id.tv_display_name);
			holder.tvStatus = convertView.findViewById(R.id.tv_status);
			holder.ivIsMute = convertView.findViewById(R.id.iv_is_mute);
			holder.tvCancel = convertView.findViewById(R.id.tv_cancel);
			holder.llWaiting = convertView.findViewById(R.id.ll_waiting);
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
		holder.tvVenue.setVisibility("YES".equals(participant.getIs_speaker()) ? View.VISIBLE : View.GONE);
		holder.tvClient.setVisibility("YES".equals(participant.getIs_chair()) ? View.VISIBLE : View.GONE);
		// On Shitong the speaking flag is applied first (elsewhere the icon starts hidden), but the
		// vad loop still runs and any matching stage overrides it.
		holder.ivVoice.setVisibility(RTCManager.isIsShitongPlatform() && "YES".equals(participant.getIs_speaking()) ? View.VISIBLE : View.INVISIBLE);
		// Iterates the caller's list directly, so a null list throws. Only vad 100 with hand_time
		// at or below 0 shows the icon; vad 100 with hand_time 3 hides it.
		for (Stage stage : vadStage) {
			if (stage.getParticipant_uuid().equals(participant.getUuid())) {
				holder.ivVoice.setVisibility((stage.getVad() == 100 && participant.getHand_time() <= 0)
						? View.VISIBLE : View.INVISIBLE);
			}
		}
		holder.tvDisplayName.setText(participant.getOverlay_text());

		// The status line is built in layers: role and self, then sharing, then waiting or calling
		// overrides all. For example, a non-chair local user who is presenting ends with
		// me，sharing.
		if ("chair".equals(participant.getRole())) {
			if (participant.getUuid().equals(myUUID)) {
				holder.tvStatus.setText(String.format("%s，%s", context.getString(R.string.participants_host), context.getString(R.string.me)));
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
		if ("YES".equals(participant.getIs_presenting())) {
			if ("chair".equals(participant.getRole())) {
				if (participant.getUuid().equals(myUUID)) {
					holder.tvStatus.setText(String.format("%s，%s，%s", context.getString(R.string.participants_host),
							context.getString(R.string.me), context.getString(R.string.participants_sharing)));
				} else {
					holder.tvStatus.setText(String.format("%s，%s", context.getString(R.string.participants_host),
							context.getString(R.string.participants_sharing)));
				}
			} else {
				if (participant.getUuid().equals(myUUID)) {
					holder.tvStatus.setText(String.format("%s，%s", context.getString(R.string.me),
							context.getString(R.string.participants_sharing)));
				} else {
					holder.tvStatus.setText(R.string.participants_sharing);
				}
			}
		}
		// Reset before the service-type branch, which only turns these on.
		holder.llWaiting.setVisibility(View.GONE);
		holder.tvCancel.setVisibility(View.GONE);
		// A raised hand shows for any muted participant, the chair included, and hides the voice
		// icon set above; hand_time 0 or below hides it.
		if (participant.getHand_time() > 0 && "YES".equals(participant.getIs_muted())) {
			holder.imageHand.setVisibility(View.VISIBLE);
			holder.ivVoice.setVisibility(View.INVISIBLE);
		} else {
			holder.imageHand.setVisibility(View.INVISIBLE);
		}
		// Either the server mute flag or local_audio 1 counts as muted.
		if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) {
			holder.ivIsMute.setImageResource(R.drawable.icon_list_micro_off);
		} else {
			holder.ivIsMute.setImageResource(R.drawable.icon_list_micro_on);
		}
		// Waiting rows hide the mic and always show allow and refuse.
		if (participant.getService_type().equals("waiting_room")) {
			holder.tvStatus.setText(R.string.participants_waiting);
			holder.llWaiting.setVisibility(View.VISIBLE);
			holder.ivIsMute.setVisibility(View.GONE);
			holder.tvAllow.setOnClickListener(v -> onWaitClickListener.onAllowClick(participant.getUuid()));
			holder.tvRefuse.setOnClickListener(v -> onWaitClickListener.onDeniedClick(participant.getUuid()));
		} else if (participant.getService_type().equals("connecting")) {
			holder.tvStatus.setText(R.string.participants_calling);
			holder.tvCancel.setVisibility(View.VISIBLE);
			holder.ivIsMute.setVisibility(View.GONE);
			holder.tvCancel.setOnClickListener(v -> zjrtc.disconnectParticipant(participant.getUuid()));
		} else {
			holder.ivIsMute.setVisibility(View.VISIBLE);
		}
		// Set on every row, hidden mic or not. A muted participant is unmuted, their hand is
		// cleared, and webrtc participants with a uri get a toast; otherwise the participant is
		// muted.
		holder.ivIsMute.setOnClickListener(v -> {
			if ("YES".equals(participant.getIs_muted()) || participant.getLocal_audio() == 1) {
				zjrtc.setParticipantMute(participant.getUuid(), false);
				zjrtc.clearHand(participant.getUuid());
				if (!TextUtils.isEmpty(participant.getUri()) && participant.getProtocol().startsWith("webrtc")) {
					Toast.makeText(context, context.getString(R.string.alreadysend), Toast.LENGTH_LONG).show();
				}
			} else {
				zjrtc.setParticipantMute(participant.getUuid(), true);
			}
		});
		return convertView;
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
	 * Builds RelativeLayout params pinning a view to the parent's right edge, vertically centered,
	 * with the dp margin converted to pixels; the -1 is RelativeLayout.TRUE.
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
