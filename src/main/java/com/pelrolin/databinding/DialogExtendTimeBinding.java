/*
 * Binds the views of the dialog_extend_time layout, rooted in a ConstraintLayout, so callers reach
 * two buttons, three nested containers, a text field, two images and two labels through fields.
 * The inflate overloads create the tree and pass its root to bind. bind checks the ten ids one
 * after another and builds the binding only when all are found. If one is missing, bind throws
 * before any object exists.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DialogExtendTimeBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to that class; getRoot exposes it with the
   * same type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnExpand;

  @NonNull
  public final Button btnSure;

  /**
   * ctlEditContainer, ctlNotifyContainer and ctlTimeContainer are separate ConstraintLayouts
   * inside the root, each required under its own id.
   */
  @NonNull
  public final ConstraintLayout ctlEditContainer;

  @NonNull
  public final ConstraintLayout ctlNotifyContainer;

  @NonNull
  public final ConstraintLayout ctlTimeContainer;

  /**
   * Typed EditText, so the view under et_time must be an EditText or a subclass of it.
   */
  @NonNull
  public final EditText etTime;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDrop;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvNotify;

  private DialogExtendTimeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnExpand,
      @NonNull Button btnSure, @NonNull ConstraintLayout ctlEditContainer,
      @NonNull ConstraintLayout ctlNotifyContainer, @NonNull ConstraintLayout ctlTimeContainer,
      @NonNull EditText etTime, @NonNull ImageView ivClose, @NonNull ImageView ivDrop,
      @NonNull TextView tvLeft, @NonNull TextView tvNotify) {
    this.rootView = rootView;
    this.btnExpand = btnExpand;
    this.btnSure = btnSure;
    this.ctlEditContainer = ctlEditContainer;
    this.ctlNotifyContainer = ctlNotifyContainer;
    this.ctlTimeContainer = ctlTimeContainer;
    this.etTime = etTime;
    this.ivClose = ivClose;
    this.ivDrop = ivDrop;
    this.tvLeft = tvLeft;
    this.tvNotify = tvNotify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached.
   */
  @NonNull
  public static DialogExtendTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView is called on it without a
   * check.
   */
  @NonNull
  public static DialogExtendTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout root itself; parent, when
    // given, only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_extend_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten required ids in a fixed order. Each result is null-checked, and the first
   * miss breaks to the error code with id still set to that lookup.
   */
  @NonNull
  public static DialogExtendTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_expand;
      // The generic findViewById casts to Button in this assignment, so a view of another class
      // under btn_expand throws ClassCastException here.
      Button btnExpand = rootView.findViewById(id);
      if (btnExpand == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.ctl_edit_container;
      // A non-ConstraintLayout view under ctl_edit_container fails this cast rather than the null
      // check.
      ConstraintLayout ctlEditContainer = rootView.findViewById(id);
      if (ctlEditContainer == null) {
        break missingId;
      }

      id = R.id.ctl_notify_container;
      ConstraintLayout ctlNotifyContainer = rootView.findViewById(id);
      if (ctlNotifyContainer == null) {
        break missingId;
      }

      id = R.id.ctl_time_container;
      ConstraintLayout ctlTimeContainer = rootView.findViewById(id);
      if (ctlTimeContainer == null) {
        break missingId;
      }

      id = R.id.et_time;
      EditText etTime = rootView.findViewById(id);
      if (etTime == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_drop;
      ImageView ivDrop = rootView.findViewById(id);
      if (ivDrop == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = rootView.findViewById(id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_notify;
      TextView tvNotify = rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      // Runs only when all ten lookups returned views; the cast requires the root to be a
      // ConstraintLayout.
      return new DialogExtendTimeBinding((ConstraintLayout) rootView, btnExpand, btnSure,
          ctlEditContainer, ctlNotifyContainer, ctlTimeContainer, etTime, ivClose, ivDrop, tvLeft,
          tvNotify);
    }
    // Example: if tv_notify alone is absent, nine lookups succeed and the message names
    // R.id.tv_notify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
