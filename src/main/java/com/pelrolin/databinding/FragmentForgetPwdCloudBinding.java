/*
 * Binds the fragment_forget_pwd_cloud layout, whose root is a ConstraintLayout, to twenty final
 * child references: four EditTexts, three ImageViews, four plain Views, five RelativeLayouts and
 * four TextViews. Both inflate overloads inflate the layout and delegate to bind, and bind can
 * also be called on a view that is already inflated. bind resolves each child by id in a fixed
 * order and calls the private constructor only after every lookup has succeeded, so no public
 * field of a built instance is null.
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

public final class FragmentForgetPwdCloudBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final EditText editPwdSec;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final ImageView ivShowPwdSec;

  /**
   * The four line fields are typed as plain View, so only View methods are available on them
   * without a cast, and bind accepts any view class under those ids.
   */
  @NonNull
  public final View lineFour;

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineThree;

  @NonNull
  public final View lineTwo;

  @NonNull
  public final RelativeLayout rlCode;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlPasswordSec;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvRegisterTitle;

  @NonNull
  public final TextView tvX86;

  /**
   * Called only from bind, after all twenty lookups; it just stores the references, so each field
   * points at a view inside rootView.
   */
  private FragmentForgetPwdCloudBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editCode, @NonNull EditText editPhone, @NonNull EditText editPwd,
      @NonNull EditText editPwdSec, @NonNull ImageView imageBack, @NonNull ImageView ivShowPwd,
      @NonNull ImageView ivShowPwdSec, @NonNull View lineFour, @NonNull View lineOne,
      @NonNull View lineThree, @NonNull View lineTwo, @NonNull RelativeLayout rlCode,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlPasswordSec,
      @NonNull RelativeLayout rlPhone, @NonNull RelativeLayout rlTitle, @NonNull TextView tvCode,
      @NonNull TextView tvNextStep, @NonNull TextView tvRegisterTitle, @NonNull TextView tvX86) {
    this.rootView = rootView;
    this.editCode = editCode;
    this.editPhone = editPhone;
    this.editPwd = editPwd;
    this.editPwdSec = editPwdSec;
    this.imageBack = imageBack;
    this.ivShowPwd = ivShowPwd;
    this.ivShowPwdSec = ivShowPwdSec;
    this.lineFour = lineFour;
    this.lineOne = lineOne;
    this.lineThree = lineThree;
    this.lineTwo = lineTwo;
    this.rlCode = rlCode;
    this.rlPassword = rlPassword;
    this.rlPasswordSec = rlPasswordSec;
    this.rlPhone = rlPhone;
    this.rlTitle = rlTitle;
    this.tvCode = tvCode;
    this.tvNextStep = tvNextStep;
    this.tvRegisterTitle = tvRegisterTitle;
    this.tvX86 = tvX86;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPwdCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root comes back detached and without
    // layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPwdCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only so it can generate fitting layout params; attachToRoot
    // is false so the returned view is the layout root that bind expects, and the attach, if
    // requested, is a separate addView that dereferences parent.
    View root = inflater.inflate(R.layout.fragment_forget_pwd_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPwdCloudBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any null result breaks out with id still set to the lookup that failed. With twenty lookups
    // in this order, a layout missing rl_code stops at the twelfth step, after editCode through
    // lineTwo have been found, and reports rl_code.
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

      id = R.id.editPwd;
      EditText editPwd = rootView.findViewById(id);
      if (editPwd == null) {
        break missingId;
      }

      id = R.id.editPwdSec;
      EditText editPwdSec = rootView.findViewById(id);
      if (editPwdSec == null) {
        break missingId;
      }

      id = R.id.imageBack;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.ivShowPwd;
      ImageView ivShowPwd = rootView.findViewById(id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.ivShowPwdSec;
      ImageView ivShowPwdSec = rootView.findViewById(id);
      if (ivShowPwdSec == null) {
        break missingId;
      }

      id = R.id.lineFour;
      // findViewById takes its type from the local variable; the typed lookups above throw a
      // ClassCastException on assignment if the view under an id has an incompatible class, while
      // these View lookups match whatever is there.
      View lineFour = rootView.findViewById(id);
      if (lineFour == null) {
        break missingId;
      }

      id = R.id.lineOne;
      View lineOne = rootView.findViewById(id);
      if (lineOne == null) {
        break missingId;
      }

      id = R.id.lineThree;
      View lineThree = rootView.findViewById(id);
      if (lineThree == null) {
        break missingId;
      }

      id = R.id.lineTwo;
      View lineTwo = rootView.findViewById(id);
      if (lineTwo == null) {
        break missingId;
      }

      id = R.id.rl_code;
      RelativeLayout rlCode = rootView.findViewById(id);
      if (rlCode == null) {
        break missingId;
      }

      id = R.id.rl_password;
      RelativeLayout rlPassword = rootView.findViewById(id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rl_password_sec;
      RelativeLayout rlPasswordSec = rootView.findViewById(id);
      if (rlPasswordSec == null) {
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

      id = R.id.tvNextStep;
      TextView tvNextStep = rootView.findViewById(id);
      if (tvNextStep == null) {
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

      // The cast requires the root to be a ConstraintLayout, matching the return type of getRoot;
      // any other root class fails here with a ClassCastException.
      return new FragmentForgetPwdCloudBinding((ConstraintLayout) rootView, editCode, editPhone,
          editPwd, editPwdSec, imageBack, ivShowPwd, ivShowPwdSec, lineFour, lineOne, lineThree,
          lineTwo, rlCode, rlPassword, rlPasswordSec, rlPhone, rlTitle, tvCode, tvNextStep,
          tvRegisterTitle, tvX86);
    }
    // Only the failure path pays for the resource-name lookup, which turns the numeric id into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
