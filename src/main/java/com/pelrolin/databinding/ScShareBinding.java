/*
 * Binds the sc_share layout, a ConstraintLayout with six required LinearLayouts and one required
 * text view, shareCancel. The inflate overloads create the tree and pass its root to bind. bind
 * looks up each of the seven children by id in a fixed order. It builds the binding only if all
 * are found, and otherwise throws an exception naming the first missing one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code sc_share.xml}.
 */
public final class ScShareBinding implements ViewBinding {
  /**
   * Top-level view; bind casts the root to ConstraintLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearSecond;

  @NonNull
  public final TextView shareCancel;

  @NonNull
  public final LinearLayout shareCopy;

  @NonNull
  public final LinearLayout shareDing;

  @NonNull
  public final LinearLayout shareSms;

  @NonNull
  public final LinearLayout shareWechat;

  @NonNull
  public final LinearLayout shareWework;

  /**
   * Private; only bind creates instances, and only after all seven lookups returned non-null
   * views.
   */
  private ScShareBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout linearSecond,
      @NonNull TextView shareCancel, @NonNull LinearLayout shareCopy,
      @NonNull LinearLayout shareDing, @NonNull LinearLayout shareSms,
      @NonNull LinearLayout shareWechat, @NonNull LinearLayout shareWework) {
    this.rootView = rootView;
    this.linearSecond = linearSecond;
    this.shareCancel = shareCancel;
    this.shareCopy = shareCopy;
    this.shareDing = shareDing;
    this.shareSms = shareSms;
    this.shareWechat = shareWechat;
    this.shareWework = shareWework;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the root gets no container layout params until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used to build layout params but not to attach; the addView below does that when
    // attachToParent is true and requires parent to be non-null.
    View root = inflater.inflate(R.layout.sc_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScShareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before every lookup, so the break leaves it on the first missing view; the order
    // is linear_second, share_cancel, then the five share_ layouts, so a layout missing share_copy
    // and share_sms reports share_copy.
    missingId: {
      id = R.id.linear_second;
      LinearLayout linearSecond = rootView.findViewById(id);
      if (linearSecond == null) {
        break missingId;
      }

      id = R.id.share_cancel;
      // Typed as TextView unlike its LinearLayout siblings; findViewById casts to the declared
      // type, so the layout element must match or a ClassCastException follows.
      TextView shareCancel = rootView.findViewById(id);
      if (shareCancel == null) {
        break missingId;
      }

      id = R.id.share_copy;
      LinearLayout shareCopy = rootView.findViewById(id);
      if (shareCopy == null) {
        break missingId;
      }

      id = R.id.share_ding;
      LinearLayout shareDing = rootView.findViewById(id);
      if (shareDing == null) {
        break missingId;
      }

      id = R.id.share_sms;
      LinearLayout shareSms = rootView.findViewById(id);
      if (shareSms == null) {
        break missingId;
      }

      id = R.id.share_wechat;
      LinearLayout shareWechat = rootView.findViewById(id);
      if (shareWechat == null) {
        break missingId;
      }

      id = R.id.share_wework;
      LinearLayout shareWework = rootView.findViewById(id);
      if (shareWework == null) {
        break missingId;
      }

      return new ScShareBinding((ConstraintLayout) rootView, linearSecond, shareCancel, shareCopy,
          shareDing, shareSms, shareWechat, shareWework);
    }
    // Resolves the id left by the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
