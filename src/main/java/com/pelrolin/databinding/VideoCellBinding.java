/*
 * Binds the video_cell layout, a LinearLayout root with three TextViews and two ImageViews.
 * inflate inflates the layout and forwards its root to bind, which resolves each id and either
 * builds the binding or throws.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class VideoCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView videoDate;

  @NonNull
  public final ImageView videoDropdown;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final TextView videoName;

  @NonNull
  public final ImageView videoPic;

  /**
   * Private, so instances exist only once all five child views are found, which keeps every
   * NonNull field populated.
   */
  private VideoCellBinding(@NonNull LinearLayout rootView, @NonNull TextView videoDate,
      @NonNull ImageView videoDropdown, @NonNull TextView videoDuration,
      @NonNull TextView videoName, @NonNull ImageView videoPic) {
    this.rootView = rootView;
    this.videoDate = videoDate;
    this.videoDropdown = videoDropdown;
    this.videoDuration = videoDuration;
    this.videoName = videoName;
    this.videoPic = videoPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root can take layout params from it, but passes false so inflate
    // returns the root itself rather than the parent.
    View root = inflater.inflate(R.layout.video_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order video_date, video_dropdown, video_duration, video_name, video_pic.
    // After the first null, the rest are skipped.
    missingId: {
      id = R.id.video_date;
      TextView videoDate = rootView.findViewById(id);
      if (videoDate == null) {
        break missingId;
      }

      id = R.id.video_dropdown;
      ImageView videoDropdown = rootView.findViewById(id);
      if (videoDropdown == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = rootView.findViewById(id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_name;
      TextView videoName = rootView.findViewById(id);
      if (videoName == null) {
        break missingId;
      }

      id = R.id.video_pic;
      ImageView videoPic = rootView.findViewById(id);
      if (videoPic == null) {
        break missingId;
      }

      // Reached only if all five lookups succeed, and the root cast is the last check.
      return new VideoCellBinding((LinearLayout) rootView, videoDate, videoDropdown, videoDuration,
          videoName, videoPic);
    }
    // id holds the failed lookup, which getResourceName turns into a readable name, for example
    // one ending in id/video_pic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
