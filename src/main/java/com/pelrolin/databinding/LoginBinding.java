/*
 * Gives typed access to the 23 views of the login layout, whose root is a RelativeLayout: five
 * ImageViews, four EditTexts, four RelativeLayout containers, one LinearLayout and nine TextViews.
 * inflate creates the tree and passes its root to bind, which resolves all 23 IDs in a fixed
 * order. A binding is returned only when every lookup succeeds. The first missing ID skips the
 * remaining lookups and is reported in a NullPointerException.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class LoginBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as RelativeLayout, the narrower type allowed by the
   * ViewBinding override, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDeleteName;

  @NonNull
  public final ImageView ivDeletePhone;

  @NonNull
  public final ImageView ivDeletePwd;

  @NonNull
  public final ImageView ivShowHidePwd;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final TextView loginLogin;

  /**
   * The four EditText fields hold the view objects themselves, so reading their text later returns
   * whatever is in the field at that moment, not the text present when bind ran.
   */
  @NonNull
  public final EditText loginName;

  @NonNull
  public final EditText loginPhoneNum;

  @NonNull
  public final EditText loginPwd;

  @NonNull
  public final EditText loginSms;

  /**
   * rlName, rlPhone, rlPwd and rlSms are found by ID lookup rather than taken from the root, so
   * unlike the share and loading bindings none of them is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlPwd;

  @NonNull
  public final RelativeLayout rlSms;

  @NonNull
  public final TextView textGoRegister;

  @NonNull
  public final TextView tvCompletion;

  @NonNull
  public final TextView tvFind;

  @NonNull
  public final TextView tvLoginMake;

  @NonNull
  public final TextView tvPhoneRegister;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvSendSms;

  @NonNull
  public final TextView tvSmsLogin;

  /**
   * Private, and its 24 parameters arrive in the order bind passes them, root first; many share a
   * type, so reordering one side without the other compiles but silently swaps views.
   */
  private LoginBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDeleteName,
      @NonNull ImageView ivDeletePhone, @NonNull ImageView ivDeletePwd,
      @NonNull ImageView ivShowHidePwd, @NonNull LinearLayout llContent,
      @NonNull ImageView loginBack, @NonNull TextView loginLogin, @NonNull EditText loginName,
      @NonNull EditText loginPhoneNum, @NonNull EditText loginPwd, @NonNull EditText loginSms,
      @NonNull RelativeLayout rlName, @NonNull RelativeLayout rlPhone,
      @NonNull RelativeLayout rlPwd, @NonNull RelativeLayout rlSms,
      @NonNull TextView textGoRegister, @NonNull TextView tvCompletion, @NonNull TextView tvFind,
      @NonNull TextView tvLoginMake, @NonNull TextView tvPhoneRegister, @NonNull TextView tvPrivacy,
      @NonNull TextView tvSendSms, @NonNull TextView tvSmsLogin) {
    this.rootView = rootView;
    this.ivDeleteName = ivDeleteName;
    this.ivDeletePhone = ivDeletePhone;
    this.ivDeletePwd = ivDeletePwd;
    this.ivShowHidePwd = ivShowHidePwd;
    this.llContent = llContent;
    this.loginBack = loginBack;
    this.loginLogin = loginLogin;
    this.loginName = loginName;
    this.loginPhoneNum = loginPhoneNum;
    this.loginPwd = loginPwd;
    this.loginSms = loginSms;
    this.rlName = rlName;
    this.rlPhone = rlPhone;
    this.rlPwd = rlPwd;
    this.rlSms = rlSms;
    this.textGoRegister = textGoRegister;
    this.tvCompletion = tvCompletion;
    this.tvFind = tvFind;
    this.tvLoginMake = tvLoginMake;
    this.tvPhoneRegister = tvPhoneRegister;
    this.tvPrivacy = tvPrivacy;
    this.tvSendSms = tvSendSms;
    this.tvSmsLogin = tvSmsLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling inflate(inflater, null, false): the root is neither attached nor given
    // layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so bind gets the inflated RelativeLayout; with true, inflate would
    // return the parent instead and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and a break skips every later one, so a tree missing both
    // iv_delete_pwd and tv_sms_login reports only iv_delete_pwd.
    missingId: {
      id = R.id.iv_delete_name;
      ImageView ivDeleteName = rootView.findViewById(id);
      if (ivDeleteName == null) {
        break missingId;
      }

      id = R.id.iv_delete_phone;
      ImageView ivDeletePhone = rootView.findViewById(id);
      if (ivDeletePhone == null) {
        break missingId;
      }

      id = R.id.iv_delete_pwd;
      ImageView ivDeletePwd = rootView.findViewById(id);
      if (ivDeletePwd == null) {
        break missingId;
      }

      id = R.id.iv_show_hide_pwd;
      ImageView ivShowHidePwd = rootView.findViewById(id);
      if (ivShowHidePwd == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.login_back;
      ImageView loginBack = rootView.findViewById(id);
      if (loginBack == null) {
        break missingId;
      }

      id = R.id.login_login;
      TextView loginLogin = rootView.findViewById(id);
      if (loginLogin == null) {
        break missingId;
      }

      id = R.id.login_name;
      EditText loginName = rootView.findViewById(id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.login_phone_num;
      EditText loginPhoneNum = rootView.findViewById(id);
      if (loginPhoneNum == null) {
        break missingId;
      }

      id = R.id.login_pwd;
      EditText loginPwd = rootView.findViewById(id);
      if (loginPwd == null) {
        break missingId;
      }

      id = R.id.login_sms;
      EditText loginSms = rootView.findViewById(id);
      if (loginSms == null) {
        break missingId;
      }

      id = R.id.rl_name;
      RelativeLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = rootView.findViewById(id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.rl_pwd;
      RelativeLayout rlPwd = rootView.findViewById(id);
      if (rlPwd == null) {
        break missingId;
      }

      id = R.id.rl_sms;
      RelativeLayout rlSms = rootView.findViewById(id);
      if (rlSms == null) {
        break missingId;
      }

      id = R.id.text_go_register;
      TextView textGoRegister = rootView.findViewById(id);
      if (textGoRegister == null) {
        break missingId;
      }

      id = R.id.tv_completion;
      TextView tvCompletion = rootView.findViewById(id);
      if (tvCompletion == null) {
        break missingId;
      }

      id = R.id.tv_find;
      TextView tvFind = rootView.findViewById(id);
      if (tvFind == null) {
        break missingId;
      }

      id = R.id.tv_login_make;
      TextView tvLoginMake = rootView.findViewById(id);
      if (tvLoginMake == null) {
        break missingId;
      }

      id = R.id.tv_phone_register;
      TextView tvPhoneRegister = rootView.findViewById(id);
      if (tvPhoneRegister == null) {
        break missingId;
      }

      // Unlike its neighbours this ID has no underscores, so renaming it in the layout also means
      // changing R.id.tvPrivacy here.
      id = R.id.tvPrivacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_send_sms;
      TextView tvSendSms = rootView.findViewById(id);
      if (tvSendSms == null) {
        break missingId;
      }

      id = R.id.tv_sms_login;
      TextView tvSmsLogin = rootView.findViewById(id);
      if (tvSmsLogin == null) {
        break missingId;
      }

      // Every argument is now non-null; the root cast comes last and throws ClassCastException if
      // the root element is not a RelativeLayout.
      return new LoginBinding((RelativeLayout) rootView, ivDeleteName, ivDeletePhone, ivDeletePwd,
          ivShowHidePwd, llContent, loginBack, loginLogin, loginName, loginPhoneNum, loginPwd,
          loginSms, rlName, rlPhone, rlPwd, rlSms, textGoRegister, tvCompletion, tvFind,
          tvLoginMake, tvPhoneRegister, tvPrivacy, tvSendSms, tvSmsLogin);
    }
    // id still holds the lookup that failed; getResourceName turns it into the package:id/name
    // form used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
