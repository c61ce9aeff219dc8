/*
 * Binds the pop_invite layout: seven children, six LinearLayout rows and one TextView, are found
 * by id and kept as public final fields beside the RelativeLayout root. inflate creates the tree
 * from the layout and passes it to bind. bind checks the ids in a fixed order and stops at the
 * first absent one, so only a complete tree yields an instance.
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

/**
 * Holds view references only and keeps no other state; every field is set once in the private
 * constructor.
 */
public final class PopInviteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llContactShare;

  @NonNull
  public final LinearLayout llCopyShare;

  @NonNull
  public final LinearLayout llDdShare;

  @NonNull
  public final LinearLayout llMessageShare;

  @NonNull
  public final LinearLayout llWechatShare;

  @NonNull
  public final LinearLayout llWeworkShare;

  @NonNull
  public final TextView tvCancel;

  private PopInviteBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llContactShare, @NonNull LinearLayout llCopyShare,
      @NonNull LinearLayout llDdShare, @NonNull LinearLayout llMessageShare,
      @NonNull LinearLayout llWechatShare, @NonNull LinearLayout llWeworkShare,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.llContactShare = llContactShare;
    this.llCopyShare = llCopyShare;
    this.llDdShare = llDdShare;
    this.llMessageShare = llMessageShare;
    this.llWechatShare = llWechatShare;
    this.llWeworkShare = llWeworkShare;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to derive layout params from, so the root's own
    // layout attributes, such as width and height, are not applied. Use the three-argument form
    // with a parent when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps one path for both cases, and the
    // returned root is always the inflated view. parent must be non-null when attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.pop_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopInviteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.ll_contact_share;
      LinearLayout llContactShare = rootView.findViewById(id);
      if (llContactShare == null) {
        break missingId;
      }

      id = R.id.ll_copy_share;
      LinearLayout llCopyShare = rootView.findViewById(id);
      if (llCopyShare == null) {
        break missingId;
      }

      id = R.id.ll_dd_share;
      LinearLayout llDdShare = rootView.findViewById(id);
      if (llDdShare == null) {
        break missingId;
      }

      id = R.id.ll_message_share;
      LinearLayout llMessageShare = rootView.findViewById(id);
      if (llMessageShare == null) {
        break missingId;
      }

      id = R.id.ll_wechat_share;
      LinearLayout llWechatShare = rootView.findViewById(id);
      if (llWechatShare == null) {
        break missingId;
      }

      id = R.id.ll_wework_share;
      LinearLayout llWeworkShare = rootView.findViewById(id);
      if (llWeworkShare == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here rather than a missing-id error.
      return new PopInviteBinding((RelativeLayout) rootView, llContactShare, llCopyShare,
          llDdShare, llMessageShare, llWechatShare, llWeworkShare, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
