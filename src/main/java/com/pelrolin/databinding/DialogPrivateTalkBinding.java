/*
 * Binds the dialog_private_talk layout: a RelativeLayout root, five ImageViews and one TextView.
 * inflate builds the tree and passes it to bind, which looks up iv_mic, the four wave images and
 * tv_tips in a fixed order. A missing view stops binding with a NullPointerException naming its
 * ID, so callers can use all six fields without null checks once they hold an instance.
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

public final class DialogPrivateTalkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivWaveLongLeft;

  @NonNull
  public final ImageView ivWaveLongRight;

  @NonNull
  public final ImageView ivWaveShortLeft;

  @NonNull
  public final ImageView ivWaveShortRight;

  @NonNull
  public final TextView tvTips;

  /**
   * The constructor is private and takes every view already resolved, so bind is the only way to
   * build an instance.
   */
  private DialogPrivateTalkBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMic,
      @NonNull ImageView ivWaveLongLeft, @NonNull ImageView ivWaveLongRight,
      @NonNull ImageView ivWaveShortLeft, @NonNull ImageView ivWaveShortRight,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivMic = ivMic;
    this.ivWaveLongLeft = ivWaveLongLeft;
    this.ivWaveLongRight = ivWaveLongRight;
    this.ivWaveShortLeft = ivWaveShortLeft;
    this.ivWaveShortRight = ivWaveShortRight;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivateTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivateTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, then added to parent only if attachToParent is
    // true. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_private_talk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivateTalkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break out of this block always carries the ID that
    // failed. The order is iv_mic, iv_wave_long_left, iv_wave_long_right, iv_wave_short_left,
    // iv_wave_short_right, then tv_tips. If iv_wave_long_right is missing, the error names it and
    // the two short-wave images and tv_tips are never searched.
    missingId: {
      id = R.id.iv_mic;
      ImageView ivMic = rootView.findViewById(id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.iv_wave_long_left;
      ImageView ivWaveLongLeft = rootView.findViewById(id);
      if (ivWaveLongLeft == null) {
        break missingId;
      }

      id = R.id.iv_wave_long_right;
      ImageView ivWaveLongRight = rootView.findViewById(id);
      if (ivWaveLongRight == null) {
        break missingId;
      }

      id = R.id.iv_wave_short_left;
      ImageView ivWaveShortLeft = rootView.findViewById(id);
      if (ivWaveShortLeft == null) {
        break missingId;
      }

      id = R.id.iv_wave_short_right;
      ImageView ivWaveShortRight = rootView.findViewById(id);
      if (ivWaveShortRight == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; another view type throws ClassCastException.
      return new DialogPrivateTalkBinding((RelativeLayout) rootView, ivMic, ivWaveLongLeft,
          ivWaveLongRight, ivWaveShortLeft, ivWaveShortRight, tvTips);
    }
    // getResourceName gives the readable name of the missing ID, and throws
    // Resources.NotFoundException if the ID itself is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
