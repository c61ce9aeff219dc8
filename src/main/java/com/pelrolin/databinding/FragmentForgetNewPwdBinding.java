/*
 * Binds the fragment_forget_new_pwd layout to final references for its three text fields, its back
 * image, four RelativeLayout containers and three TextViews. Callers either use an inflate
 * overload, which inflates the layout and hands the root to bind, or call bind on a view that
 * already holds this layout. bind resolves every child by id before the private constructor runs,
 * so a built instance never carries a null field. getRoot returns the same RelativeLayout that
 * bind was given.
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

public final class FragmentForgetNewPwdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etNum;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordS;

  @NonNull
  public final ImageView meUpdatePwdBack;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlPasswordS;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvGetNum;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvSubmit;

  private FragmentForgetNewPwdBinding(@NonNull RelativeLayout rootView, @NonNull EditText etNum,
      @NonNull EditText etPassword, @NonNull EditText etPasswordS,
      @NonNull ImageView meUpdatePwdBack, @NonNull RelativeLayout rlInput,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlPasswordS,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvGetNum, @NonNull TextView tvNotify,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etNum = etNum;
    this.etPassword = etPassword;
    this.etPasswordS = etPasswordS;
    this.meUpdatePwdBack = meUpdatePwdBack;
    this.rlInput = rlInput;
    this.rlPassword = rlPassword;
    this.rlPasswordS = rlPasswordS;
    this.rlTitle = rlTitle;
    this.tvGetNum = tvGetNum;
    this.tvNotify = tvNotify;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetNewPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the returned root is detached and gets no layout params from a
    // container, so the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetNewPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater still uses parent to build the root's layout params,
    // yet returns the layout root itself rather than the parent; that root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_forget_new_pwd, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetNewPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in field order, and the first id that findViewById cannot find breaks out of
    // this block, skipping the constructor and any later lookups. For example, if etNum is found
    // but etPassword is not, id still holds R.id.etPassword when control reaches the throw.
    missingId: {
      id = R.id.etNum;
      EditText etNum = rootView.findViewById(id);
      if (etNum == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordS;
      EditText etPasswordS = rootView.findViewById(id);
      if (etPasswordS == null) {
        break missingId;
      }

      id = R.id.me_update_pwd_back;
      ImageView meUpdatePwdBack = rootView.findViewById(id);
      if (meUpdatePwdBack == null) {
        break missingId;
      }

      id = R.id.rlInput;
      RelativeLayout rlInput = rootView.findViewById(id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.rlPassword;
      RelativeLayout rlPassword = rootView.findViewById(id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rlPasswordS;
      RelativeLayout rlPasswordS = rootView.findViewById(id);
      if (rlPasswordS == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvGetNum;
      TextView tvGetNum = rootView.findViewById(id);
      if (tvGetNum == null) {
        break missingId;
      }

      id = R.id.tvNotify;
      TextView tvNotify = rootView.findViewById(id);
      if (tvNotify == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the root to be a
      // RelativeLayout, or a ClassCastException is thrown here instead of the missing-view error.
      return new FragmentForgetNewPwdBinding((RelativeLayout) rootView, etNum, etPassword,
          etPasswordS, meUpdatePwdBack, rlInput, rlPassword, rlPasswordS, rlTitle, tvGetNum,
          tvNotify, tvSubmit);
    }
    // The failed numeric id is turned into its full resource name, so the message names the absent
    // child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
