/*
 * Wraps the sure_stop_meet layout, which has a RelativeLayout root, and exposes a LinearLayout and
 * four TextViews found inside it. inflate hands its root to bind, which checks five ids in turn
 * and builds the binding only when all five views exist.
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

public final class SureStopMeetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llCancelSure;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvStopCancel;

  @NonNull
  public final TextView tvStopSure;

  @NonNull
  public final TextView tvTitle;

  private SureStopMeetBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llCancelSure,
      @NonNull TextView tvContent, @NonNull TextView tvStopCancel, @NonNull TextView tvStopSure,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llCancelSure = llCancelSure;
    this.tvContent = tvContent;
    this.tvStopCancel = tvStopCancel;
    this.tvStopSure = tvStopSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SureStopMeetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SureStopMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sure_stop_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SureStopMeetBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in the order ll_cancel_sure, tvContent, tv_stop_cancel, tv_stop_sure,
    // tvTitle. The first one that returns null decides the id named in the exception.
    missingId: {
      id = R.id.ll_cancel_sure;
      LinearLayout llCancelSure = rootView.findViewById(id);
      if (llCancelSure == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_stop_cancel;
      TextView tvStopCancel = rootView.findViewById(id);
      if (tvStopCancel == null) {
        break missingId;
      }

      id = R.id.tv_stop_sure;
      TextView tvStopSure = rootView.findViewById(id);
      if (tvStopSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout waits until all five views are found, so a missing
      // view is reported before a wrong root type.
      return new SureStopMeetBinding((RelativeLayout) rootView, llCancelSure, tvContent,
          tvStopCancel, tvStopSure, tvTitle);
    }
    // The name comes from the same Resources as the view and gives a readable id, for example one
    // ending in id/tv_stop_sure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
