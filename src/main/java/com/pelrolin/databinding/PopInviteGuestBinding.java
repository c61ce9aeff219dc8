/*
 * Binds the pop_invite_guest layout: two LinearLayouts and three TextViews are fetched by id from
 * a RelativeLayout root and stored as public final fields. inflate produces the tree and defers to
 * bind. bind can also wrap a tree inflated elsewhere, as long as every id is present.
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

public final class PopInviteGuestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearDing;

  @NonNull
  public final LinearLayout linearWework;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvWechat;

  private PopInviteGuestBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearDing, @NonNull LinearLayout linearWework,
      @NonNull TextView tvCancel, @NonNull TextView tvCopyLink, @NonNull TextView tvWechat) {
    this.rootView = rootView;
    this.linearDing = linearDing;
    this.linearWework = linearWework;
    this.tvCancel = tvCancel;
    this.tvCopyLink = tvCopyLink;
    this.tvWechat = tvWechat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopInviteGuestBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null as parent means the root gets no layout params from a container, so its
    // declared width and height can be lost when it is later added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopInviteGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below instead of by the inflater, so the binding's root is the
    // inflated view and never the parent.
    View root = inflater.inflate(R.layout.pop_invite_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopInviteGuestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      // Each step sets id before the lookup, so when a lookup returns null and breaks out, id is
      // exactly the one reported below. findViewById searches the root and all its descendants.
      id = R.id.linear_ding;
      LinearLayout linearDing = rootView.findViewById(id);
      if (linearDing == null) {
        break missingId;
      }

      id = R.id.linear_wework;
      LinearLayout linearWework = rootView.findViewById(id);
      if (linearWework == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = rootView.findViewById(id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = rootView.findViewById(id);
      if (tvWechat == null) {
        break missingId;
      }

      return new PopInviteGuestBinding((RelativeLayout) rootView, linearDing, linearWework,
          tvCancel, tvCopyLink, tvWechat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
