/*
 * Binds the historical_protocols_itme layout, a RelativeLayout holding a back image, date, title
 * and version texts and a plain view_line1 view, into one holder. inflate builds the tree and
 * passes its root to bind, which finds the five children by id in order. bind constructs the
 * holder only if none of them is absent; otherwise it throws and names the first absent id.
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

public final class HistoricalProtocolsItmeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Declared as a plain View, so whatever widget carries view_line1 is accepted without a type
   * check.
   */
  @NonNull
  public final View viewLine1;

  private HistoricalProtocolsItmeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull TextView tvDate, @NonNull TextView tvTitle,
      @NonNull TextView tvVersion, @NonNull View viewLine1) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.viewLine1 = viewLine1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoricalProtocolsItmeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoricalProtocolsItmeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false regardless of attachToParent, so root is always the layout's own
    // top view, which is the view bind expects.
    View root = inflater.inflate(R.layout.historical_protocols_itme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoricalProtocolsItmeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor means all five ids resolved.
      id = R.id.view_line1;
      View viewLine1 = rootView.findViewById(id);
      if (viewLine1 == null) {
        break missingId;
      }

      // The root cast expects the RelativeLayout declared as this layout's root; any other root
      // type throws ClassCastException.
      return new HistoricalProtocolsItmeBinding((RelativeLayout) rootView, ivBack, tvDate, tvTitle,
          tvVersion, viewLine1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
