/*
 * Wraps the views of the layout_media_bar layout in one object with a final, non-null field for
 * each view, so callers can reach any view without their own lookups. Both inflate overloads
 * inflate the layout and pass the resulting view to bind. bind looks up all 25 child views by id
 * in a fixed order and hands them, with the RelativeLayout root, to the private constructor. A
 * binding holds only references into the view tree it was built from, and getRoot returns the top
 * of that tree.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class LayoutMediaBarBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it receives to RelativeLayout, so this is the
   * same object the caller passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAudioModel;

  @NonNull
  public final ImageView ivHand;

  @NonNull
  public final ImageView ivLoudspeaker;

  @NonNull
  public final ImageView ivMeetInfo;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMuteAudio;

  @NonNull
  public final ImageView ivMuteVideo;

  @NonNull
  public final ImageView ivParticipants;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final ImageView ivSmall;

  @NonNull
  public final ImageView ivStream;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final LinearLayout llStats;

  /**
   * Typed as LinearLayout: bind assigns the result of the rl_tool_bar lookup to this type, so the
   * layout's view with that id must be a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout rlToolBar;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvChatNum;

  @NonNull
  public final TextView tvHangup;

  @NonNull
  public final TextView tvMoreBar;

  @NonNull
  public final TextView tvParticipants;

  @NonNull
  public final TextView tvPeopleNum;

  @NonNull
  public final TextView tvRoomNum;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvSwitchAudio;

  @NonNull
  public final TextView tvTime;

  /**
   * Reached only from bind, after every lookup has returned non-null, so no field is null. It only
   * stores references and does no checks of its own.
   */
  private LayoutMediaBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAudioModel,
      @NonNull ImageView ivHand, @NonNull ImageView ivLoudspeaker, @NonNull ImageView ivMeetInfo,
      @NonNull ImageView ivMore, @NonNull ImageView ivMuteAudio, @NonNull ImageView ivMuteVideo,
      @NonNull ImageView ivParticipants, @NonNull ImageView ivShare, @NonNull ImageView ivSignal,
      @NonNull ImageView ivSmall, @NonNull ImageView ivStream, @NonNull ImageView ivSwitchCamera,
      @NonNull LinearLayout llStats, @NonNull LinearLayout rlToolBar,
      @NonNull RelativeLayout rlTopBar, @NonNull TextView tvChatNum, @NonNull TextView tvHangup,
      @NonNull TextView tvMoreBar, @NonNull TextView tvParticipants, @NonNull TextView tvPeopleNum,
      @NonNull TextView tvRoomNum, @NonNull TextView tvShare, @NonNull TextView tvSwitchAudio,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivAudioModel = ivAudioModel;
    this.ivHand = ivHand;
    this.ivLoudspeaker = ivLoudspeaker;
    this.ivMeetInfo = ivMeetInfo;
    this.ivMore = ivMore;
    this.ivMuteAudio = ivMuteAudio;
    this.ivMuteVideo = ivMuteVideo;
    this.ivParticipants = ivParticipants;
    this.ivShare = ivShare;
    this.ivSignal = ivSignal;
    this.ivSmall = ivSmall;
    this.ivStream = ivStream;
    this.ivSwitchCamera = ivSwitchCamera;
    this.llStats = llStats;
    this.rlToolBar = rlToolBar;
    this.rlTopBar = rlTopBar;
    this.tvChatNum = tvChatNum;
    this.tvHangup = tvHangup;
    this.tvMoreBar = tvMoreBar;
    this.tvParticipants = tvParticipants;
    this.tvPeopleNum = tvPeopleNum;
    this.tvRoomNum = tvRoomNum;
    this.tvShare = tvShare;
    this.tvSwitchAudio = tvSwitchAudio;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static LayoutMediaBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to the
    // parent without adding the view. The view is attached by hand below, so root is the layout's
    // own top view and not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.layout_media_bar, parent, false);
    // With attachToParent true, the caller must supply a parent, because it is dereferenced here.
    // The root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast. Lookups run in a fixed order from iv_audio_model to tv_time. The first lookup that
   * returns null breaks out of the labeled block with id still holding that view's id, so only
   * that one view is named in the error. A view missing later in the order is reported only once
   * the earlier one is present.
   */
  @NonNull
  public static LayoutMediaBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block serves as a forward jump. The return inside it is the only normal exit,
    // and any break falls through to the throw below.
    missingId: {
      id = R.id.iv_audio_model;
      ImageView ivAudioModel = rootView.findViewById(id);
      if (ivAudioModel == null) {
        break missingId;
      }

      id = R.id.iv_hand;
      ImageView ivHand = rootView.findViewById(id);
      if (ivHand == null) {
        break missingId;
      }

      id = R.id.iv_loudspeaker;
      ImageView ivLoudspeaker = rootView.findViewById(id);
      if (ivLoudspeaker == null) {
        break missingId;
      }

      id = R.id.iv_meet_info;
      ImageView ivMeetInfo = rootView.findViewById(id);
      if (ivMeetInfo == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_mute_audio;
      ImageView ivMuteAudio = rootView.findViewById(id);
      if (ivMuteAudio == null) {
        break missingId;
      }

      id = R.id.iv_mute_video;
      ImageView ivMuteVideo = rootView.findViewById(id);
      if (ivMuteVideo == null) {
        break missingId;
      }

      id = R.id.iv_participants;
      ImageView ivParticipants = rootView.findViewById(id);
      if (ivParticipants == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView ivSignal = rootView.findViewById(id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.ivSmall;
      ImageView ivSmall = rootView.findViewById(id);
      if (ivSmall == null) {
        break missingId;
      }

      id = R.id.iv_stream;
      ImageView ivStream = rootView.findViewById(id);
      if (ivStream == null) {
        break missingId;
      }

      id = R.id.iv_switch_camera;
      ImageView ivSwitchCamera = rootView.findViewById(id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ll_stats;
      LinearLayout llStats = rootView.findViewById(id);
      if (llStats == null) {
        break missingId;
      }

      id = R.id.rl_tool_bar;
      LinearLayout rlToolBar = rootView.findViewById(id);
      if (rlToolBar == null) {
        break missingId;
      }

      id = R.id.rl_top_bar;
      RelativeLayout rlTopBar = rootView.findViewById(id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tv_chat_num;
      TextView tvChatNum = rootView.findViewById(id);
      if (tvChatNum == null) {
        break missingId;
      }

      id = R.id.tv_hangup;
      TextView tvHangup = rootView.findViewById(id);
      if (tvHangup == null) {
        break missingId;
      }

      id = R.id.tv_more_bar;
      TextView tvMoreBar = rootView.findViewById(id);
      if (tvMoreBar == null) {
        break missingId;
      }

      id = R.id.tv_participants;
      TextView tvParticipants = rootView.findViewById(id);
      if (tvParticipants == null) {
        break missingId;
      }

      id = R.id.tv_people_num;
      TextView tvPeopleNum = rootView.findViewById(id);
      if (tvPeopleNum == null) {
        break missingId;
      }

      id = R.id.tv_room_num;
      TextView tvRoomNum = rootView.findViewById(id);
      if (tvRoomNum == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_switch_audio;
      TextView tvSwitchAudio = rootView.findViewById(id);
      if (tvSwitchAudio == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the given view is not a RelativeLayout, for
      // example a root taken from a different layout, even if every child id was found.
      return new LayoutMediaBarBinding((RelativeLayout) rootView, ivAudioModel, ivHand,
          ivLoudspeaker, ivMeetInfo, ivMore, ivMuteAudio, ivMuteVideo, ivParticipants, ivShare,
          ivSignal, ivSmall, ivStream, ivSwitchCamera, llStats, rlToolBar, rlTopBar, tvChatNum,
          tvHangup, tvMoreBar, tvParticipants, tvPeopleNum, tvRoomNum, tvShare, tvSwitchAudio,
          tvTime);
    }
    // Turns the numeric id into its full resource name (package:type/entry), so the message names
    // the layout entry instead of an integer. For example, a missing tv_time yields a message
    // ending in id/tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    // Because NullPointerException is unchecked, callers of bind need no try block. It also
    // escapes from both inflate overloads, since they end by calling bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
