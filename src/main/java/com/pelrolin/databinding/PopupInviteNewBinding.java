/*
 * Inflates the popup_invite_new layout and keeps typed references to its six LinearLayout rows and
 * one TextView. The inflate overloads delegate to bind, which resolves seven ids one after another
 * and either returns a binding with all of them set or throws a NullPointerException naming the
 * first id that was not found. No other state is shared; each binding owns the root it was built
 * from.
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

public final class PopupInviteNewBinding implements ViewBinding {
  /**
   * The root handed to bind, returned unchanged by getRoot so callers can use it as the popup's
   * content view.
   */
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

  /**
   * Only bind calls this, once all seven views have been resolved, so every public field is set
   * exactly once and never null.
   */
  private PopupInviteNewBinding(@NonNull RelativeLayout rootView,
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
  public static PopupInviteNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the root carries no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInviteNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards means the root is built
    // with the parent's layout params but attached only on request; a null parent together with
    // attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.popup_invite_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupInviteNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ll_contact_share;
      // findViewById searches rootView and its descendants, so the id only needs to appear
      // somewhere inside the inflated tree.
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

      // The cast assumes the layout's root element is a RelativeLayout; a different root type
      // throws ClassCastException even though every child was found.
      return new PopupInviteNewBinding((RelativeLayout) rootView, llContactShare, llCopyShare,
          llDdShare, llMessageShare, llWechatShare, llWeworkShare, tvCancel);
    }
    // id still holds the lookup that broke out; for example, if the first five rows resolve but
    // ll_wework_share does not, the message carries that resource name and tv_cancel is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
