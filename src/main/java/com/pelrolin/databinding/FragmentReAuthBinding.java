/*
 * Binds the re-auth fragment layout, rooted in a RelativeLayout, to nine typed final view fields:
 * two EditTexts, two ImageViews, two RelativeLayout containers and three TextViews. Callers use
 * either inflate overload or pass an existing view to bind. bind checks the IDs in field order,
 * stops at the first one absent and names it in a NullPointerException. A returned binding
 * therefore always has every field set.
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

public final class FragmentReAuthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etSms;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeletePhone;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlSms;

  @NonNull
  public final TextView tvAuth;

  @NonNull
  public final TextView tvPhoneAuth;

  @NonNull
  public final TextView tvSendSms;

  /**
   * Private, so bind is the only caller and passes views it has already checked for null.
   */
  private FragmentReAuthBinding(@NonNull RelativeLayout rootView, @NonNull EditText etPhone,
      @NonNull EditText etSms, @NonNull ImageView ivBack, @NonNull ImageView ivDeletePhone,
      @NonNull RelativeLayout rlPhone, @NonNull RelativeLayout rlSms, @NonNull TextView tvAuth,
      @NonNull TextView tvPhoneAuth, @NonNull TextView tvSendSms) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.etSms = etSms;
    this.ivBack = ivBack;
    this.ivDeletePhone = ivDeletePhone;
    this.rlPhone = rlPhone;
    this.rlSms = rlSms;
    this.tvAuth = tvAuth;
    this.tvPhoneAuth = tvPhoneAuth;
    this.tvSendSms = tvSendSms;
  }

  /**
   * Returns the RelativeLayout root, the same view that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent by hand when attachToParent is true,
   * so parent must not be null in that case. bind runs after addView, so a missing view throws
   * after the root is already attached.
   */
  @NonNull
  public static FragmentReAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_re_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReAuthBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported by ID.
    int id;
    // Any break lands after this block with id holding the failed ID; the return inside is reached
    // only when all nine lookups are non-null.
    missingId: {
      id = R.id.et_phone;
      // The result is cast to EditText at assignment, so a view of another class under et_phone
      // throws ClassCastException instead of being reported as missing.
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_sms;
      EditText etSms = rootView.findViewById(id);
      if (etSms == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete_phone;
      ImageView ivDeletePhone = rootView.findViewById(id);
      if (ivDeletePhone == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = rootView.findViewById(id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.rl_sms;
      RelativeLayout rlSms = rootView.findViewById(id);
      if (rlSms == null) {
        break missingId;
      }

      id = R.id.tv_auth;
      TextView tvAuth = rootView.findViewById(id);
      if (tvAuth == null) {
        break missingId;
      }

      id = R.id.tv_phone_auth;
      TextView tvPhoneAuth = rootView.findViewById(id);
      if (tvPhoneAuth == null) {
        break missingId;
      }

      id = R.id.tv_send_sms;
      TextView tvSendSms = rootView.findViewById(id);
      if (tvSendSms == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup.
      return new FragmentReAuthBinding((RelativeLayout) rootView, etPhone, etSms, ivBack,
          ivDeletePhone, rlPhone, rlSms, tvAuth, tvPhoneAuth, tvSendSms);
    }
    // getResourceName expands the int to package:type/entry; an absent tv_send_sms yields a name
    // ending id/tv_send_sms, appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
