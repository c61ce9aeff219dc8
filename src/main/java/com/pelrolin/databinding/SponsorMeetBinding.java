/*
 * Wraps the sponsor_meet layout, whose root must be a RelativeLayout, and keeps ten views found in
 * it as final fields so callers skip repeated lookups. Either inflate overload inflates the layout
 * and hands the root to bind. bind resolves each id in a fixed order and builds the instance only
 * when every view is found; otherwise it throws, naming the first absent id. An instance holds
 * view references and no other state.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class SponsorMeetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivLocalAudio;

  @NonNull
  public final ImageView ivLocalVideo;

  @NonNull
  public final ImageView ivMuteVideo;

  @NonNull
  public final RelativeLayout rlNoMeeting;

  @NonNull
  public final ImageView sponsorBack;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView tvSipkey;

  private SponsorMeetBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnStart,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flContent,
      @NonNull ImageView ivLocalAudio, @NonNull ImageView ivLocalVideo,
      @NonNull ImageView ivMuteVideo, @NonNull RelativeLayout rlNoMeeting,
      @NonNull ImageView sponsorBack, @NonNull RelativeLayout title, @NonNull TextView tvSipkey) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.flContainer = flContainer;
    this.flContent = flContent;
    this.ivLocalAudio = ivLocalAudio;
    this.ivLocalVideo = ivLocalVideo;
    this.ivMuteVideo = ivMuteVideo;
    this.rlNoMeeting = rlNoMeeting;
    this.sponsorBack = sponsorBack;
    this.title = title;
    this.tvSipkey = tvSipkey;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the call returns the layout's own
    // root rather than parent. A non-null parent still supplies the root's layout params, and
    // attaching is then done by hand with addView.
    View root = inflater.inflate(R.layout.sponsor_meet, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorMeetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this labelled block, skipping every later lookup
    // and the constructor. Example: if btn_start is found but fl_container is not, id is left at
    // R.id.fl_container and the exception names that id alone, even if later ids are also absent.
    missingId: {
      id = R.id.btn_start;
      TextView btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_local_audio;
      ImageView ivLocalAudio = rootView.findViewById(id);
      if (ivLocalAudio == null) {
        break missingId;
      }

      id = R.id.iv_local_video;
      ImageView ivLocalVideo = rootView.findViewById(id);
      if (ivLocalVideo == null) {
        break missingId;
      }

      id = R.id.iv_mute_video;
      ImageView ivMuteVideo = rootView.findViewById(id);
      if (ivMuteVideo == null) {
        break missingId;
      }

      id = R.id.rl_no_meeting;
      RelativeLayout rlNoMeeting = rootView.findViewById(id);
      if (rlNoMeeting == null) {
        break missingId;
      }

      id = R.id.sponsor_back;
      ImageView sponsorBack = rootView.findViewById(id);
      if (sponsorBack == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_sipkey;
      TextView tvSipkey = rootView.findViewById(id);
      if (tvSipkey == null) {
        break missingId;
      }

      // The root cast comes only after all ten lookups succeed, so a root that is not a
      // RelativeLayout throws ClassCastException here rather than the missing-view exception.
      return new SponsorMeetBinding((RelativeLayout) rootView, btnStart, flContainer, flContent,
          ivLocalAudio, ivLocalVideo, ivMuteVideo, rlNoMeeting, sponsorBack, title, tvSipkey);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
