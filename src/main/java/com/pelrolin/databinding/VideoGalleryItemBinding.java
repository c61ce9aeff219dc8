/*
 * Binds the video_gallery_item layout to typed fields, including a SELBEMEXView, so callers reach
 * each child without repeated lookups. Both inflate overloads end in bind. bind searches the
 * inflated root for nine ids in a fixed order and throws NullPointerException naming the first one
 * it cannot find; otherwise it passes every view to the private constructor.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbemex.SELBEMEXView;
import com.pelrolin.R;

/**
 * Binds video_gallery_item, a FrameLayout root. Holds two frame containers, five image views, a
 * name label and a SELBEMEXView. Each field is non-null once bind succeeds.
 */
public final class VideoGalleryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final FrameLayout flVoice;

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

  @NonNull
  public final SELBEMEXView selbemexView;

  private VideoGalleryItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flVideo,
      @NonNull FrameLayout flVoice, @NonNull ImageView ivCloseVideo, @NonNull ImageView ivMute,
      @NonNull ImageView ivSignalLittle, @NonNull ImageView ivTalk,
      @NonNull ImageView ivVideoLoading, @NonNull TextView tvName, @NonNull SELBEMEXView selbemexView) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.flVoice = flVoice;
    this.ivCloseVideo = ivCloseVideo;
    this.ivMute = ivMute;
    this.ivSignalLittle = ivSignalLittle;
    this.ivTalk = ivTalk;
    this.ivVideoLoading = ivVideoLoading;
    this.tvName = tvName;
    this.selbemexView = selbemexView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that was inflated or given to bind. It is attached to a parent only
    // if inflate was asked to attach it.
    return rootView;
  }

  @NonNull
  public static VideoGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_gallery_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGalleryItemBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      // The order of lookups decides which id is reported. If both fl_voice and iv_mute were
      // absent, only fl_voice would be named, because the block is left at the first null.
      id = R.id.fl_video;
      FrameLayout flVideo = rootView.findViewById(id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.fl_voice;
      FrameLayout flVoice = rootView.findViewById(id);
      if (flVoice == null) {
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

      id = R.id.selbemex_view;
      // Assigning the generic findViewById result to a SELBEMEXView inserts a cast. A view with this
      // id of another type throws ClassCastException rather than reaching the null check.
      SELBEMEXView selbemexView = rootView.findViewById(id);
      if (selbemexView == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups succeed, so a missing view is reported
      // ahead of a root that is not a FrameLayout.
      return new VideoGalleryItemBinding((FrameLayout) rootView, flVideo, flVoice, ivCloseVideo,
          ivMute, ivSignalLittle, ivTalk, ivVideoLoading, tvName, selbemexView);
    }
    // Converts the numeric id into its package:id/entry name so the message is readable. For
    // example, a missing iv_talk gives a message ending in id/iv_talk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
