/*
 * Binds the dialog_notice_voice layout to the same field set as the notice-clear binding: a
 * RelativeLayout root, a LinearLayout and three TextViews under the same four IDs. Only the layout
 * resource differs, so code written against one class cannot take the other even though the fields
 * match. Callers go through inflate or bind, and bind refuses to build an instance unless every
 * view is found.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DialogNoticeVoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llCancelSure;

  @NonNull
  public final TextView tvReleaseMute;

  @NonNull
  public final TextView tvStillMute;

  @NonNull
  public final TextView tvTitle;

  private DialogNoticeVoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llCancelSure, @NonNull TextView tvReleaseMute,
      @NonNull TextView tvStillMute, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llCancelSure = llCancelSure;
    this.tvReleaseMute = tvReleaseMute;
    this.tvStillMute = tvStillMute;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches through the inflater; parent only supplies layout parameters unless
    // attachToParent is true. In that case it must be non-null.
    View root = inflater.inflate(R.layout.dialog_notice_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeVoiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup jump straight to the error path with id still set. Lookups
    // after the failing one are skipped, so a layout missing both tv_still_mute and tvTitle
    // reports only tv_still_mute.
    missingId: {
      id = R.id.ll_cancel_sure;
      LinearLayout llCancelSure = rootView.findViewById(id);
      if (llCancelSure == null) {
        break missingId;
      }

      id = R.id.tv_release_mute;
      TextView tvReleaseMute = rootView.findViewById(id);
      if (tvReleaseMute == null) {
        break missingId;
      }

      id = R.id.tv_still_mute;
      TextView tvStillMute = rootView.findViewById(id);
      if (tvStillMute == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, which throws ClassCastException if bind is given
      // another view type.
      return new DialogNoticeVoiceBinding((RelativeLayout) rootView, llCancelSure, tvReleaseMute,
          tvStillMute, tvTitle);
    }
    // getResourceName throws Resources.NotFoundException instead if the ID itself is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
