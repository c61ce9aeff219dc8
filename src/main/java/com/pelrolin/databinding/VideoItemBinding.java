/*
 * Gives typed access to nine child views of the video_item layout, whose root must be a
 * RelativeLayout. Both inflate overloads build the tree from R.layout.video_item and pass it to
 * bind, which looks up every required id in a fixed order and throws on the first one that is
 * absent. bind can also be called on a tree inflated elsewhere. All fields are final and set once
 * by the private constructor, so instances come only from these static methods.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbemex.SELBEMEXView;
import com.pelrolin.R;

public final class VideoItemBinding implements ViewBinding {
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
  public final LinearLayout llSmallInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final SELBEMEXView selbemexView;

  private VideoItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flVideo,
      @NonNull ImageView ivCloseVideo, @NonNull ImageView ivMute, @NonNull ImageView ivSignalLittle,
      @NonNull ImageView ivTalk, @NonNull ImageView ivVideoLoading,
      @NonNull LinearLayout llSmallInfo, @NonNull TextView tvName, @NonNull SELBEMEXView selbemexView) {
    this.rootView = rootView;
    this.flVideo = flVideo;
    this.ivCloseVideo = ivCloseVideo;
    this.ivMute = ivMute;
    this.ivSignalLittle = ivSignalLittle;
    this.ivTalk = ivTalk;
    this.ivVideoLoading = ivVideoLoading;
    this.llSmallInfo = llSmallInfo;
    this.tvName = tvName;
    this.selbemexView = selbemexView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, so it returns the layout root rather than
    // parent, while a non-null parent still supplies the layout params. The add, if asked for,
    // happens next, and with attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // A failed lookup breaks out of this block with id still set to the id just tried, so the
    // message below names that view. For example, if fl_video is found but iv_close_video is not,
    // id is R.id.iv_close_video when the throw runs.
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

      id = R.id.ll_small_info;
      LinearLayout llSmallInfo = rootView.findViewById(id);
      if (llSmallInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.selbemex_view;
      SELBEMEXView selbemexView = rootView.findViewById(id);
      if (selbemexView == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups returned a view, which is what lets every
      // field be NonNull.
      return new VideoItemBinding((RelativeLayout) rootView, flVideo, ivCloseVideo, ivMute,
          ivSignalLittle, ivTalk, ivVideoLoading, llSmallInfo, tvName, selbemexView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
