/*
 * Gives typed access to the twelve child views of the link_meet layout, whose root is a
 * LinearLayout. inflate builds the view tree from that layout resource and hands the root to bind,
 * and bind can also be called on a tree inflated elsewhere. bind looks up each child in a fixed
 * order and either returns a binding that holds all of them or throws, so a returned binding never
 * has a null field.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class LinkMeetBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; every public field below comes from an ID
   * lookup rather than from the root reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout frameName;

  @NonNull
  public final ImageView ivDeleteMeetname;

  @NonNull
  public final ImageView ivLocalAudio;

  @NonNull
  public final ImageView ivLocalVideo;

  @NonNull
  public final ImageView ivMuteVideo;

  @NonNull
  public final EditText joinName;

  @NonNull
  public final LinearLayout linearTools;

  @NonNull
  public final ImageView sponsorBack;

  @NonNull
  public final TextView tvSipkey;

  @NonNull
  public final TextView tvTheme;

  /**
   * Private, so instances come only from bind, which passes in only views it has already checked
   * for null.
   */
  private LinkMeetBinding(@NonNull LinearLayout rootView, @NonNull TextView btnStart,
      @NonNull FrameLayout flContent, @NonNull FrameLayout frameName,
      @NonNull ImageView ivDeleteMeetname, @NonNull ImageView ivLocalAudio,
      @NonNull ImageView ivLocalVideo, @NonNull ImageView ivMuteVideo, @NonNull EditText joinName,
      @NonNull LinearLayout linearTools, @NonNull ImageView sponsorBack,
      @NonNull TextView tvSipkey, @NonNull TextView tvTheme) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.flContent = flContent;
    this.frameName = frameName;
    this.ivDeleteMeetname = ivDeleteMeetname;
    this.ivLocalAudio = ivLocalAudio;
    this.ivLocalVideo = ivLocalVideo;
    this.ivMuteVideo = ivMuteVideo;
    this.joinName = joinName;
    this.linearTools = linearTools;
    this.sponsorBack = sponsorBack;
    this.tvSipkey = tvSipkey;
    this.tvTheme = tvTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the returned View is the inflated LinearLayout itself;
    // when attachToParent is true, addView afterwards appends the root after the parent's existing
    // children.
    View root = inflater.inflate(R.layout.link_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkMeetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_start;
      // findViewById infers its return type from this assignment, so a view with this ID but a
      // different class throws ClassCastException here instead of producing null.
      TextView btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.frame_name;
      FrameLayout frameName = rootView.findViewById(id);
      if (frameName == null) {
        break missingId;
      }

      id = R.id.iv_delete_meetname;
      ImageView ivDeleteMeetname = rootView.findViewById(id);
      if (ivDeleteMeetname == null) {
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

      id = R.id.join_name;
      EditText joinName = rootView.findViewById(id);
      if (joinName == null) {
        break missingId;
      }

      id = R.id.linear_tools;
      LinearLayout linearTools = rootView.findViewById(id);
      if (linearTools == null) {
        break missingId;
      }

      id = R.id.sponsor_back;
      ImageView sponsorBack = rootView.findViewById(id);
      if (sponsorBack == null) {
        break missingId;
      }

      id = R.id.tv_sipkey;
      TextView tvSipkey = rootView.findViewById(id);
      if (tvSipkey == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = rootView.findViewById(id);
      if (tvTheme == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a tree whose root is not a
      // LinearLayout, even after all twelve children were found.
      return new LinkMeetBinding((LinearLayout) rootView, btnStart, flContent, frameName,
          ivDeleteMeetname, ivLocalAudio, ivLocalVideo, ivMuteVideo, joinName, linearTools,
          sponsorBack, tvSipkey, tvTheme);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName
    // expands it to the package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
