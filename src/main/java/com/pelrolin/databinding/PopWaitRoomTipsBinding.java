/*
 * Binds the pop_wait_room_tips layout, whose root is a ConstraintLayout holding four required
 * TextViews. inflate builds the tree and calls bind, which looks up tv_check_tips, tv_no_tips,
 * tv_tip_left and tv_tip_num in that order. It returns a binding only when all four are found. The
 * first missing ID ends the lookups and is named in the thrown exception.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopWaitRoomTipsBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, which is the type getRoot returns and the type bind casts the root
   * to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCheckTips;

  @NonNull
  public final TextView tvNoTips;

  @NonNull
  public final TextView tvTipLeft;

  @NonNull
  public final TextView tvTipNum;

  /**
   * Private so that only bind creates instances, after all four lookups succeed.
   */
  private PopWaitRoomTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCheckTips, @NonNull TextView tvNoTips, @NonNull TextView tvTipLeft,
      @NonNull TextView tvTipNum) {
    this.rootView = rootView;
    this.tvCheckTips = tvCheckTips;
    this.tvNoTips = tvNoTips;
    this.tvTipLeft = tvTipLeft;
    this.tvTipNum = tvTipNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWaitRoomTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it has no layout params and is attached nowhere
    // until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopWaitRoomTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it build ConstraintLayout-compatible layout params for
    // the parent, while attachToRoot false keeps the returned view as this layout's root.
    View root = inflater.inflate(R.layout.pop_wait_room_tips, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopWaitRoomTipsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view is reported by name.
    int id;
    // For example, if tv_tip_left is absent, tv_check_tips and tv_no_tips are found, the break
    // leaves id at R.id.tv_tip_left, and tv_tip_num is not checked.
    missingId: {
      id = R.id.tv_check_tips;
      TextView tvCheckTips = rootView.findViewById(id);
      if (tvCheckTips == null) {
        break missingId;
      }

      id = R.id.tv_no_tips;
      TextView tvNoTips = rootView.findViewById(id);
      if (tvNoTips == null) {
        break missingId;
      }

      id = R.id.tv_tip_left;
      TextView tvTipLeft = rootView.findViewById(id);
      if (tvTipLeft == null) {
        break missingId;
      }

      id = R.id.tv_tip_num;
      TextView tvTipNum = rootView.findViewById(id);
      if (tvTipNum == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when all four
      // children are present.
      return new PopWaitRoomTipsBinding((ConstraintLayout) rootView, tvCheckTips, tvNoTips,
          tvTipLeft, tvTipNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
