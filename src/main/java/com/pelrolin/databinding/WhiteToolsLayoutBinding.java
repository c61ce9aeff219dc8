/*
 * Holds ready references to the views of the white_tools_layout resource, so callers can reach its
 * image, row and text views without repeated lookups. Each inflate overload builds the layout and
 * passes its root to bind. bind finds every required child by id and hands them all to the private
 * constructor. bind can also wrap a tree that was inflated elsewhere. The root must be a
 * LinearLayout, and it is exposed both through getRoot and as floatParent.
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

/**
 * Instances are only created by bind after every lookup has succeeded, so each public field is
 * non-null for as long as a binding exists.
 */
public final class WhiteToolsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view: bind casts the root itself instead of looking up a child, so
   * changes made through this field affect the whole layout.
   */
  @NonNull
  public final LinearLayout floatParent;

  @NonNull
  public final ImageView ivBlack;

  @NonNull
  public final ImageView ivBlue;

  @NonNull
  public final ImageView ivBold;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivEarser;

  @NonNull
  public final ImageView ivGreen;

  @NonNull
  public final ImageView ivMarkFloat;

  @NonNull
  public final ImageView ivMediumBold;

  @NonNull
  public final ImageView ivOrange;

  @NonNull
  public final ImageView ivPen;

  @NonNull
  public final ImageView ivRegular;

  @NonNull
  public final ImageView ivThin;

  @NonNull
  public final ImageView ivYellow;

  @NonNull
  public final LinearLayout llBaseTools;

  @NonNull
  public final LinearLayout llBaseToolsBackground;

  @NonNull
  public final LinearLayout llClearTools;

  @NonNull
  public final LinearLayout llMarkFloat;

  @NonNull
  public final LinearLayout llTools;

  @NonNull
  public final TextView tvWhiteClearAll;

  @NonNull
  public final TextView tvWhiteClearMine;

  @NonNull
  public final TextView tvWhiteClearOther;

  /**
   * Only stores the references it is given; it does no checks because bind has already rejected
   * any missing view before calling it.
   */
  private WhiteToolsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout floatParent, @NonNull ImageView ivBlack, @NonNull ImageView ivBlue,
      @NonNull ImageView ivBold, @NonNull ImageView ivClear, @NonNull ImageView ivDown,
      @NonNull ImageView ivEarser, @NonNull ImageView ivGreen, @NonNull ImageView ivMarkFloat,
      @NonNull ImageView ivMediumBold, @NonNull ImageView ivOrange, @NonNull ImageView ivPen,
      @NonNull ImageView ivRegular, @NonNull ImageView ivThin, @NonNull ImageView ivYellow,
      @NonNull LinearLayout llBaseTools, @NonNull LinearLayout llBaseToolsBackground,
      @NonNull LinearLayout llClearTools, @NonNull LinearLayout llMarkFloat,
      @NonNull LinearLayout llTools, @NonNull TextView tvWhiteClearAll,
      @NonNull TextView tvWhiteClearMine, @NonNull TextView tvWhiteClearOther) {
    this.rootView = rootView;
    this.floatParent = floatParent;
    this.ivBlack = ivBlack;
    this.ivBlue = ivBlue;
    this.ivBold = ivBold;
    this.ivClear = ivClear;
    this.ivDown = ivDown;
    this.ivEarser = ivEarser;
    this.ivGreen = ivGreen;
    this.ivMarkFloat = ivMarkFloat;
    this.ivMediumBold = ivMediumBold;
    this.ivOrange = ivOrange;
    this.ivPen = ivPen;
    this.ivRegular = ivRegular;
    this.ivThin = ivThin;
    this.ivYellow = ivYellow;
    this.llBaseTools = llBaseTools;
    this.llBaseToolsBackground = llBaseToolsBackground;
    this.llClearTools = llClearTools;
    this.llMarkFloat = llMarkFloat;
    this.llTools = llTools;
    this.tvWhiteClearAll = tvWhiteClearAll;
    this.tvWhiteClearMine = tvWhiteClearMine;
    this.tvWhiteClearOther = tvWhiteClearOther;
  }

  /**
   * Returns the top-level LinearLayout, which is the view to pass to setContentView or to add to a
   * container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved against any
   * container, and the caller must attach the returned root itself.
   */
  @NonNull
  public static WhiteToolsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteToolsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here so that inflate returns the layout's own root rather than the parent,
    // which is the view bind expects; the parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.white_tools_layout, parent, false);
    // If attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout; any other view type makes the cast
   * below throw ClassCastException before any lookup runs.
   */
  @NonNull
  public static WhiteToolsLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is reported below.
    int id;
    missingId: {
      // The root doubles as floatParent and is not looked up, so it can never be the view reported
      // as missing.
      LinearLayout floatParent = (LinearLayout) rootView;

      id = R.id.iv_black;
      // findViewById searches rootView and all of its descendants, so each id below may sit at any
      // depth in the tree.
      ImageView ivBlack = rootView.findViewById(id);
      if (ivBlack == null) {
        break missingId;
      }

      id = R.id.iv_blue;
      ImageView ivBlue = rootView.findViewById(id);
      if (ivBlue == null) {
        break missingId;
      }

      id = R.id.iv_bold;
      ImageView ivBold = rootView.findViewById(id);
      if (ivBold == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = rootView.findViewById(id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.iv_earser;
      ImageView ivEarser = rootView.findViewById(id);
      if (ivEarser == null) {
        break missingId;
      }

      id = R.id.iv_green;
      ImageView ivGreen = rootView.findViewById(id);
      if (ivGreen == null) {
        break missingId;
      }

      id = R.id.iv_mark_float;
      ImageView ivMarkFloat = rootView.findViewById(id);
      if (ivMarkFloat == null) {
        break missingId;
      }

      id = R.id.iv_medium_bold;
      ImageView ivMediumBold = rootView.findViewById(id);
      if (ivMediumBold == null) {
        break missingId;
      }

      id = R.id.iv_orange;
      ImageView ivOrange = rootView.findViewById(id);
      if (ivOrange == null) {
        break missingId;
      }

      id = R.id.iv_pen;
      ImageView ivPen = rootView.findViewById(id);
      if (ivPen == null) {
        break missingId;
      }

      id = R.id.iv_regular;
      ImageView ivRegular = rootView.findViewById(id);
      if (ivRegular == null) {
        break missingId;
      }

      id = R.id.iv_thin;
      ImageView ivThin = rootView.findViewById(id);
      if (ivThin == null) {
        break missingId;
      }

      id = R.id.iv_yellow;
      ImageView ivYellow = rootView.findViewById(id);
      if (ivYellow == null) {
        break missingId;
      }

      id = R.id.ll_base_tools;
      LinearLayout llBaseTools = rootView.findViewById(id);
      if (llBaseTools == null) {
        break missingId;
      }

      id = R.id.ll_base_tools_background;
      LinearLayout llBaseToolsBackground = rootView.findViewById(id);
      if (llBaseToolsBackground == null) {
        break missingId;
      }

      id = R.id.ll_clear_tools;
      LinearLayout llClearTools = rootView.findViewById(id);
      if (llClearTools == null) {
        break missingId;
      }

      id = R.id.ll_mark_float;
      LinearLayout llMarkFloat = rootView.findViewById(id);
      if (llMarkFloat == null) {
        break missingId;
      }

      id = R.id.ll_tools;
      LinearLayout llTools = rootView.findViewById(id);
      if (llTools == null) {
        break missingId;
      }

      id = R.id.tv_white_clear_all;
      TextView tvWhiteClearAll = rootView.findViewById(id);
      if (tvWhiteClearAll == null) {
        break missingId;
      }

      id = R.id.tv_white_clear_mine;
      TextView tvWhiteClearMine = rootView.findViewById(id);
      if (tvWhiteClearMine == null) {
        break missingId;
      }

      id = R.id.tv_white_clear_other;
      TextView tvWhiteClearOther = rootView.findViewById(id);
      if (tvWhiteClearOther == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups found a view; rootView is passed twice, once as
      // the root and once as floatParent.
      return new WhiteToolsLayoutBinding((LinearLayout) rootView, floatParent, ivBlack, ivBlue,
          ivBold, ivClear, ivDown, ivEarser, ivGreen, ivMarkFloat, ivMediumBold, ivOrange, ivPen,
          ivRegular, ivThin, ivYellow, llBaseTools, llBaseToolsBackground, llClearTools, llMarkFloat,
          llTools, tvWhiteClearAll, tvWhiteClearMine, tvWhiteClearOther);
    }
    // id still holds the first id that was not found; getResourceName turns it into its
    // package:type/entry name. For example, if iv_pen is absent, the message names that entry
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
