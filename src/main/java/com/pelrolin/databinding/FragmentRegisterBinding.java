/*
 * Gives typed access to the views of the fragment_register layout, so callers do not repeat
 * findViewById lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up sixteen child views by id and stops with a NullPointerException that names the first id
 * it cannot find. When every lookup succeeds, it passes the views, with the root cast to
 * ConstraintLayout, to the private constructor. The resulting object holds only final references,
 * and getRoot returns the layout root for the caller to attach or display.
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

@SuppressWarnings("unchecked")
public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it receives to this
   * type, so the layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editName;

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

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineThree;

  @NonNull
  public final View lineTwo;

  @NonNull
  public final RelativeLayout rlName;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlPasswordSec;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvRegisterTitle;

  /**
   * Private, so instances come only from bind, which calls this only after all sixteen lookups
   * have returned non-null views.
   */
  private FragmentRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editName,
      @NonNull EditText editPwd, @NonNull EditText editPwdSec, @NonNull ImageView imageBack,
      @NonNull ImageView ivShowPwd, @NonNull ImageView ivShowPwdSec, @NonNull View lineOne,
      @NonNull View lineThree, @NonNull View lineTwo, @NonNull RelativeLayout rlName,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlPasswordSec,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvPrivacy, @NonNull TextView tvRegister,
      @NonNull TextView tvRegisterTitle) {
    this.rootView = rootView;
    this.editName = editName;
    this.editPwd = editPwd;
    this.editPwdSec = editPwdSec;
    this.imageBack = imageBack;
    this.ivShowPwd = ivShowPwd;
    this.ivShowPwdSec = ivShowPwdSec;
    this.lineOne = lineOne;
    this.lineThree = lineThree;
    this.lineTwo = lineTwo;
    this.rlName = rlName;
    this.rlPassword = rlPassword;
    this.rlPasswordSec = rlPasswordSec;
    this.rlTitle = rlTitle;
    this.tvPrivacy = tvPrivacy;
    this.tvRegister = tvRegister;
    this.tvRegisterTitle = tvRegisterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, because LayoutInflater returns the
    // parent rather than the new root when it attaches. bind needs the layout's own root. The
    // parent, when given, still supplies layout parameters, and addView then attaches the root by
    // hand.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the view that was not
    // found, which the error message then reports.
    int id;
    // Labeled block: any missing view breaks out to the throw below. Reaching the return means
    // every lookup succeeded. Checks run in the order written, so if both editPwd and tvRegister
    // are missing, only editPwd is reported.
    missingId: {
      id = R.id.editName;
      EditText editName = rootView.findViewById(id);
      if (editName == null) {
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

      id = R.id.rl_name;
      RelativeLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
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

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tvRegisterTitle;
      TextView tvRegisterTitle = rootView.findViewById(id);
      if (tvRegisterTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // for example a child view of the layout instead of its root.
      return new FragmentRegisterBinding((ConstraintLayout) rootView, editName, editPwd, editPwdSec,
          imageBack, ivShowPwd, ivShowPwdSec, lineOne, lineThree, lineTwo, rlName, rlPassword,
          rlPasswordSec, rlTitle, tvPrivacy, tvRegister, tvRegisterTitle);
    }
    // Converts the numeric id into its resource name in package:type/entry form, so the exception
    // says which layout view is missing instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
