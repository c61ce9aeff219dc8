/*
 * Collects references to the views of the dialog_change_name layout: a RelativeLayout root holding
 * an EditText, a LinearLayout and three TextViews. Inflation and binding are separate steps.
 * inflate produces the tree, bind checks for and gathers each view, and the private constructor
 * only stores what bind found. No instance exists unless all five views were located.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DialogChangeNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from the camel-case id R.id.etContent, while llCancelSure uses the underscored
   * R.id.ll_cancel_sure; the layout must define exactly these ids.
   */
  @NonNull
  public final EditText etContent;

  @NonNull
  public final LinearLayout llCancelSure;

  @NonNull
  public final TextView tvStopCancel;

  @NonNull
  public final TextView tvStopSure;

  @NonNull
  public final TextView tvTitle;

  private DialogChangeNameBinding(@NonNull RelativeLayout rootView, @NonNull EditText etContent,
      @NonNull LinearLayout llCancelSure, @NonNull TextView tvStopCancel,
      @NonNull TextView tvStopSure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.llCancelSure = llCancelSure;
    this.tvStopCancel = tvStopCancel;
    this.tvStopSure = tvStopSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): no parent and no attachment.
   */
  @NonNull
  public static DialogChangeNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the RelativeLayout root, not
    // parent.
    View root = inflater.inflate(R.layout.dialog_change_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so a null result leaves the exact failing id for the
   * error message.
   */
  @NonNull
  public static DialogChangeNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etContent;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.ll_cancel_sure;
      // findViewById searches the whole subtree, so this LinearLayout need not be a direct child
      // of the root.
      LinearLayout llCancelSure = rootView.findViewById(id);
      if (llCancelSure == null) {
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

      // The root must be a RelativeLayout; otherwise the cast throws ClassCastException even after
      // every lookup succeeded.
      return new DialogChangeNameBinding((RelativeLayout) rootView, etContent, llCancelSure,
          tvStopCancel, tvStopSure, tvTitle);
    }
    // Builds the message from the name of the id that stopped the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
