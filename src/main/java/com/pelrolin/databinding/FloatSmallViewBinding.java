/*
 * Binds the float_small_view layout, a RelativeLayout root with a FrameLayout, five image views
 * and a name label. The inflate overloads build the tree and pass it on to bind. bind resolves the
 * seven children by id in a fixed order and returns a binding only when all of them are present.
 * Callers then read the public final fields directly, and getRoot() hands back the root for adding
 * to a container.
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

public final class FloatSmallViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final ImageView ivCloseVideo;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivSignalLittle;

  @NonNull
  public final ImageView ivTalk;

  @NonNull
  public final ImageView ivVideoLoading;

  @NonNull
  public final TextView tvName;

  /**
   * Fields are assigned once and never changed, so a binding stays tied to the view tree it was
   * built from.
   */
  private FloatSmallViewBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flVideo,
      @NonNull ImageView ivCloseVideo, @NonNull ImageView ivMute, @NonNull ImageView ivSignalLittle,
      @NonNull ImageView ivTalk, @NonNull ImageView ivVideoLoading, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.ivCloseVideo = ivCloseVideo;
    this.ivMute = ivMute;
    this.ivSignalLittle = ivSignalLittle;
    this.ivTalk = ivTalk;
    this.ivVideoLoading = ivVideoLoading;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatSmallViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatSmallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the value handed to bind is always this layout's root;
    // attaching, if asked, happens in the next step.
    View root = inflater.inflate(R.layout.float_small_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatSmallViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Seven lookups run in order, and the first null breaks out with id still set to that view's
    // id; if iv_mute and tv_name are both absent, the message names iv_mute only.
    missingId: {
      id = R.id.fl_video;
      FrameLayout flVideo = rootView.findViewById(id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.iv_close_video;
      ImageView ivCloseVideo = rootView.findViewById(id);
      if (ivCloseVideo == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = rootView.findViewById(id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_signal_little;
      ImageView ivSignalLittle = rootView.findViewById(id);
      if (ivSignalLittle == null) {
        break missingId;
      }

      id = R.id.iv_talk;
      ImageView ivTalk = rootView.findViewById(id);
      if (ivTalk == null) {
        break missingId;
      }

      id = R.id.iv_video_loading;
      ImageView ivVideoLoading = rootView.findViewById(id);
      if (ivVideoLoading == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a RelativeLayout.
      return new FloatSmallViewBinding((RelativeLayout) rootView, flVideo, ivCloseVideo, ivMute,
          ivSignalLittle, ivTalk, ivVideoLoading, tvName);
    }
    // Converts the int id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
