/*
 * Binds the icon_tip_layout layout: a ConstraintLayout root holding an image and a text view. Both
 * inflate overloads end in bind, which finds the two children by id and throws, naming the id, if
 * either is absent.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class IconTipLayoutBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the passed view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIconTip;

  @NonNull
  public final TextView tvIconTip;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private IconTipLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIconTip,
      @NonNull TextView tvIconTip) {
    this.rootView = rootView;
    this.ivIconTip = ivIconTip;
    this.tvIconTip = tvIconTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself. The parent, if
    // any, only supplies layout params, and attaching happens through addView below.
    View root = inflater.inflate(R.layout.icon_tip_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTipLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so a break leaves the missing view's id for the message.
    int id;
    missingId: {
      // The image is looked up first. If both children are missing, the reported id is
      // iv_icon_tip.
      id = R.id.iv_icon_tip;
      ImageView ivIconTip = rootView.findViewById(id);
      if (ivIconTip == null) {
        break missingId;
      }

      id = R.id.tv_icon_tip;
      TextView tvIconTip = rootView.findViewById(id);
      if (tvIconTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new IconTipLayoutBinding((ConstraintLayout) rootView, ivIconTip, tvIconTip);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
