/*
 * View binding for the fragment_set layout, which holds 15 named views plus its LinearLayout root.
 * inflate always inflates without attaching, adds the view to the parent when asked, and delegates
 * to bind. bind looks up 14 required child views by id, stops at the first one absent and throws
 * NullPointerException with that view's resource name. designBottomSheet is not looked up; it is
 * the root view itself, so that field and getRoot return the same object.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constrainAll;

  @NonNull
  public final ConstraintLayout constrainJustHost;

  @NonNull
  public final ConstraintLayout constrainLogin;

  @NonNull
  public final ConstraintLayout constrainNone;

  @NonNull
  public final ConstraintLayout constrainShareAll;

  /**
   * Same instance as rootView; bind takes it from the root instead of searching by id.
   */
  @NonNull
  public final LinearLayout designBottomSheet;

  @NonNull
  public final RelativeLayout head;

  @NonNull
  public final ImageView ivAll;

  @NonNull
  public final ImageView ivJustHost;

  @NonNull
  public final ImageView ivLogin;

  @NonNull
  public final ImageView ivNone;

  @NonNull
  public final ImageView ivShareAll;

  @NonNull
  public final LinearLayout linearSafe;

  @NonNull
  public final LinearLayout linearShare;

  @NonNull
  public final Switch switchVideo;

  @NonNull
  public final TextView tvComplete;

  private FragmentSetBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constrainAll, @NonNull ConstraintLayout constrainJustHost,
      @NonNull ConstraintLayout constrainLogin, @NonNull ConstraintLayout constrainNone,
      @NonNull ConstraintLayout constrainShareAll, @NonNull LinearLayout designBottomSheet,
      @NonNull RelativeLayout head, @NonNull ImageView ivAll, @NonNull ImageView ivJustHost,
      @NonNull ImageView ivLogin, @NonNull ImageView ivNone, @NonNull ImageView ivShareAll,
      @NonNull LinearLayout linearSafe, @NonNull LinearLayout linearShare,
      @NonNull Switch switchVideo, @NonNull TextView tvComplete) {
    this.rootView = rootView;
    this.constrainAll = constrainAll;
    this.constrainJustHost = constrainJustHost;
    this.constrainLogin = constrainLogin;
    this.constrainNone = constrainNone;
    this.constrainShareAll = constrainShareAll;
    this.designBottomSheet = designBottomSheet;
    this.head = head;
    this.ivAll = ivAll;
    this.ivJustHost = ivJustHost;
    this.ivLogin = ivLogin;
    this.ivNone = ivNone;
    this.ivShareAll = ivShareAll;
    this.linearSafe = linearSafe;
    this.linearShare = linearShare;
    this.switchVideo = switchVideo;
    this.tvComplete = tvComplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; if attachToParent is true the view is added here, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name
    int id;
    // Each step records its id and then breaks out on a null result, so the code after the block
    // only runs for a missing view and always knows which id failed.
    missingId: {
      id = R.id.constrain_all;
      ConstraintLayout constrainAll = rootView.findViewById(R.id.constrain_all);
      if (constrainAll == null) {
        break missingId;
      }

      id = R.id.constrain_just_host;
      ConstraintLayout constrainJustHost = rootView.findViewById(R.id.constrain_just_host);
      if (constrainJustHost == null) {
        break missingId;
      }

      id = R.id.constrain_login;
      ConstraintLayout constrainLogin = rootView.findViewById(R.id.constrain_login);
      if (constrainLogin == null) {
        break missingId;
      }

      id = R.id.constrain_none;
      ConstraintLayout constrainNone = rootView.findViewById(R.id.constrain_none);
      if (constrainNone == null) {
        break missingId;
      }

      id = R.id.constrain_share_all;
      ConstraintLayout constrainShareAll = rootView.findViewById(R.id.constrain_share_all);
      if (constrainShareAll == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so no id is recorded and this step cannot
      // break out; it requires the root to be a LinearLayout.
      LinearLayout designBottomSheet = (LinearLayout) rootView;

      id = R.id.head;
      RelativeLayout head = rootView.findViewById(R.id.head);
      if (head == null) {
        break missingId;
      }

      id = R.id.iv_all;
      ImageView ivAll = rootView.findViewById(R.id.iv_all);
      if (ivAll == null) {
        break missingId;
      }

      id = R.id.iv_just_host;
      ImageView ivJustHost = rootView.findViewById(R.id.iv_just_host);
      if (ivJustHost == null) {
        break missingId;
      }

      id = R.id.iv_login;
      ImageView ivLogin = rootView.findViewById(R.id.iv_login);
      if (ivLogin == null) {
        break missingId;
      }

      id = R.id.iv_none;
      ImageView ivNone = rootView.findViewById(R.id.iv_none);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.iv_share_all;
      ImageView ivShareAll = rootView.findViewById(R.id.iv_share_all);
      if (ivShareAll == null) {
        break missingId;
      }

      id = R.id.linear_safe;
      LinearLayout linearSafe = rootView.findViewById(R.id.linear_safe);
      if (linearSafe == null) {
        break missingId;
      }

      id = R.id.linear_share;
      LinearLayout linearShare = rootView.findViewById(R.id.linear_share);
      if (linearShare == null) {
        break missingId;
      }

      id = R.id.switch_video;
      // findViewById is generic, so a view with this id that is not a Switch fails with a
      // ClassCastException, not the missing-view error.
      Switch switchVideo = rootView.findViewById(R.id.switch_video);
      if (switchVideo == null) {
        break missingId;
      }

      id = R.id.tvComplete;
      TextView tvComplete = rootView.findViewById(R.id.tvComplete);
      if (tvComplete == null) {
        break missingId;
      }

      // rootView and designBottomSheet are passed as the same object, and the cast repeats the one
      // made for designBottomSheet.
      return new FragmentSetBinding((LinearLayout) rootView, constrainAll, constrainJustHost,
          constrainLogin, constrainNone, constrainShareAll, designBottomSheet, head, ivAll,
          ivJustHost, ivLogin, ivNone, ivShareAll, linearSafe, linearShare, switchVideo,
          tvComplete);
    }
    // The id left by the last step names the view that was absent, for example switch_video if
    // every lookup before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
