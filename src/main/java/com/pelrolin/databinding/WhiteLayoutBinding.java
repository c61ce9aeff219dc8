/*
 * Gives typed access to the white_layout tree: its RelativeLayout root and one ImageView inside
 * it. Both inflate overloads end in bind, which needs only the ivMarkBackground lookup to succeed.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class WhiteLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMarkBackground;

  @NonNull
  public final RelativeLayout rlWhiteParent;

  private WhiteLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivMarkBackground, @NonNull RelativeLayout rlWhiteParent) {
    this.rootView = rootView;
    this.ivMarkBackground = ivMarkBackground;
    this.rlWhiteParent = rlWhiteParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhiteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root is returned. addView throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.white_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhiteLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    missingId: {
      // Only this id is looked up, so it is the only name the exception below can report.
      id = R.id.ivMarkBackground;
      ImageView ivMarkBackground = rootView.findViewById(id);
      if (ivMarkBackground == null) {
        break missingId;
      }

      // The root itself serves as rlWhiteParent with no lookup, so rlWhiteParent and getRoot()
      // return the same view. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout rlWhiteParent = (RelativeLayout) rootView;

      return new WhiteLayoutBinding((RelativeLayout) rootView, ivMarkBackground, rlWhiteParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
