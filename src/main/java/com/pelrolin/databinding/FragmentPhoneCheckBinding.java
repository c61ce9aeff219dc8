/*
 * Binds the phone-check fragment layout, whose root is a ConstraintLayout, to typed final fields.
 * The inflate overloads build the view tree and pass its root to bind. bind looks up fourteen view
 * IDs in field order and calls the private constructor only once all are found. The first missing
 * ID ends the process with a NullPointerException naming it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentPhoneCheckBinding implements ViewBinding {
  /**
   * Not looked up by ID; this is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineTwo;

  @NonNull
  public final RelativeLayout rlCode;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvGoLogin;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRegisterTitle;

  @NonNull
  public final TextView tvX86;

  /**
   * Private, so only bind creates instances, after confirming every argument is non-null.
   */
  private FragmentPhoneCheckBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editCode,
      @NonNull EditText editPhone, @NonNull ImageView imageBack, @NonNull View lineOne,
      @NonNull View lineTwo, @NonNull RelativeLayout rlCode, @NonNull RelativeLayout rlPhone,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvCode, @NonNull TextView tvGoLogin,
      @NonNull TextView tvNextStep, @NonNull TextView tvPrivacy, @NonNull TextView tvRegisterTitle,
      @NonNull TextView tvX86) {
    this.rootView = rootView;
    this.editCode = editCode;
    this.editPhone = editPhone;
    this.imageBack = imageBack;
    this.lineOne = lineOne;
    this.lineTwo = lineTwo;
    this.rlCode = rlCode;
    this.rlPhone = rlPhone;
    this.rlTitle = rlTitle;
    this.tvCode = tvCode;
    this.tvGoLogin = tvGoLogin;
    this.tvNextStep = tvNextStep;
    this.tvPrivacy = tvPrivacy;
    this.tvRegisterTitle = tvRegisterTitle;
    this.tvX86 = tvX86;
  }

  /**
   * Returns the root typed as ConstraintLayout rather than plain View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach false and adds the root to parent afterwards; attachToParent true
   * with a null parent makes addView throw a NullPointerException.
   */
  @NonNull
  public static FragmentPhoneCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_phone_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, provided it carries all fourteen IDs and its root is a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentPhoneCheckBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported by ID.
    int id;
    // On break, id keeps the last ID tried, which is the missing one.
    missingId: {
      id = R.id.editCode;
      EditText editCode = rootView.findViewById(id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.editPhone;
      EditText editPhone = rootView.findViewById(id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.imageBack;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.lineOne;
      View lineOne = rootView.findViewById(id);
      if (lineOne == null) {
        break missingId;
      }

      id = R.id.lineTwo;
      View lineTwo = rootView.findViewById(id);
      if (lineTwo == null) {
        break missingId;
      }

      // Resource IDs do not all match field spellings: rl_code here and tv_x86 below are
      // snake_case while editCode and tvCode match their fields, so renaming one side means
      // checking the other.
      id = R.id.rl_code;
      RelativeLayout rlCode = rootView.findViewById(id);
      if (rlCode == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = rootView.findViewById(id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvGoLogin;
      TextView tvGoLogin = rootView.findViewById(id);
      if (tvGoLogin == null) {
        break missingId;
      }

      id = R.id.tvNextStep;
      TextView tvNextStep = rootView.findViewById(id);
      if (tvNextStep == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvRegisterTitle;
      TextView tvRegisterTitle = rootView.findViewById(id);
      if (tvRegisterTitle == null) {
        break missingId;
      }

      id = R.id.tv_x86;
      TextView tvX86 = rootView.findViewById(id);
      if (tvX86 == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes only after all fourteen lookups, so a wrong root type with
      // every view present throws ClassCastException here.
      return new FragmentPhoneCheckBinding((ConstraintLayout) rootView, editCode, editPhone,
          imageBack, lineOne, lineTwo, rlCode, rlPhone, rlTitle, tvCode, tvGoLogin, tvNextStep,
          tvPrivacy, tvRegisterTitle, tvX86);
    }
    // getResourceName gives the package:type/entry form; a missing tv_x86, for example, yields a
    // name ending in id/tv_x86.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
