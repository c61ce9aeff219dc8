/*
 * Gives typed access to eleven views of the view_guide_conference layout, seven ImageViews and
 * four TextViews, under a RelativeLayout root. The inflate overloads create the tree from
 * R.layout.view_guide_conference and hand it to bind. bind resolves each id in the order of the
 * fields and rejects the tree at the first id it cannot find. The private constructor only stores
 * what bind found, so a returned instance has every field filled.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ViewGuideConferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAudioModel;

  @NonNull
  public final ImageView ivHand;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMuteAudio;

  @NonNull
  public final ImageView ivMuteVideo;

  @NonNull
  public final ImageView ivParticipantsGuide;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvMoreBar;

  @NonNull
  public final TextView tvParticipants;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvSwitchAudio;

  private ViewGuideConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAudioModel, @NonNull ImageView ivHand, @NonNull ImageView ivMore,
      @NonNull ImageView ivMuteAudio, @NonNull ImageView ivMuteVideo,
      @NonNull ImageView ivParticipantsGuide, @NonNull ImageView ivShare,
      @NonNull TextView tvMoreBar, @NonNull TextView tvParticipants, @NonNull TextView tvShare,
      @NonNull TextView tvSwitchAudio) {
    this.rootView = rootView;
    this.ivAudioModel = ivAudioModel;
    this.ivHand = ivHand;
    this.ivMore = ivMore;
    this.ivMuteAudio = ivMuteAudio;
    this.ivMuteVideo = ivMuteVideo;
    this.ivParticipantsGuide = ivParticipantsGuide;
    this.ivShare = ivShare;
    this.tvMoreBar = tvMoreBar;
    this.tvParticipants = tvParticipants;
    this.tvShare = tvShare;
    this.tvSwitchAudio = tvSwitchAudio;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuideConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuideConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops inflate from attaching and makes it return the layout root itself,
    // while a given parent still shapes the layout params. Attaching is done by the explicit
    // addView, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.view_guide_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuideConferenceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // Breaking out keeps in id the last id looked up, which is the missing one. For example, with
    // iv_audio_model, iv_hand and iv_more present but iv_mute_audio absent, the fourth check
    // breaks and the message names iv_mute_audio. Views later in the order are not checked, so
    // only one missing id is ever reported.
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

      id = R.id.iv_participants_guide;
      ImageView ivParticipantsGuide = rootView.findViewById(id);
      if (ivParticipantsGuide == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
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

      return new ViewGuideConferenceBinding((RelativeLayout) rootView, ivAudioModel, ivHand, ivMore,
          ivMuteAudio, ivMuteVideo, ivParticipantsGuide, ivShare, tvMoreBar, tvParticipants,
          tvShare, tvSwitchAudio);
    }
    // Converts the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
