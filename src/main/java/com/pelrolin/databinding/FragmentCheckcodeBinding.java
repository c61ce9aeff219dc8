/*
 * Holds typed references to the eight required child views of the fragment_checkcode layout, whose
 * root is a RelativeLayout. Callers either inflate the layout through one of the two inflate
 * overloads or wrap an existing tree with bind. Every path ends in bind, which looks each id up
 * under the root in a fixed order and throws on the first one it does not find. Once built, the
 * instance only hands out the views it captured and never looks them up again.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentCheckcodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etNum;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvGetNum;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  private FragmentCheckcodeBinding(@NonNull RelativeLayout rootView, @NonNull EditText etNum,
      @NonNull ImageView ivBack, @NonNull RelativeLayout rlInput, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvGetNum, @NonNull TextView tvNotify, @NonNull TextView tvSubmit,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etNum = etNum;
    this.ivBack = ivBack;
    this.rlInput = rlInput;
    this.rlTitle = rlTitle;
    this.tvGetNum = tvGetNum;
    this.tvNotify = tvNotify;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the new tree stands alone until the caller
   * attaches getRoot().
   */
  @NonNull
  public static FragmentCheckcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent only shapes the root's layout params here,
    // and attachment is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_checkcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckcodeBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below, with id
    // left at the value that failed.
    missingId: {
      id = R.id.et_num;
      EditText etNum = rootView.findViewById(id);
      if (etNum == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_input;
      RelativeLayout rlInput = rootView.findViewById(id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_get_num;
      TextView tvGetNum = rootView.findViewById(id);
      if (tvGetNum == null) {
        break missingId;
      }

      id = R.id.tv_notify;
      TextView tvNotify = rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here, after all eight lookups have passed.
      return new FragmentCheckcodeBinding((RelativeLayout) rootView, etNum, ivBack, rlInput,
          rlTitle, tvGetNum, tvNotify, tvSubmit, tvTitle);
    }
    // Example: a tree lacking tv_notify passes et_num through tv_get_num, breaks with id set to
    // R.id.tv_notify, and the message carries that id's resource name; tv_submit and tv_title are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
