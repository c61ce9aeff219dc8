/*
 * Binds the fragment_update_meet_pwd layout, whose root is a LinearLayout, to a holder of its
 * password field, its back image and five text views. inflate creates the tree from the layout
 * resource, and bind collects the seven children by id in a fixed order. The private constructor
 * runs only after every lookup has returned a view, so each public field is set for the holder's
 * whole life.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentUpdateMeetPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPwd;

  /**
   * Typed as ImageView, so the view with id rlBack must be an image view, or the lookup in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView rlBack;

  @NonNull
  public final TextView tvRoleOne;

  @NonNull
  public final TextView tvRoleTitle;

  @NonNull
  public final TextView tvRoleTwo;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  private FragmentUpdateMeetPwdBinding(@NonNull LinearLayout rootView, @NonNull EditText etPwd,
      @NonNull ImageView rlBack, @NonNull TextView tvRoleOne, @NonNull TextView tvRoleTitle,
      @NonNull TextView tvRoleTwo, @NonNull TextView tvSure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPwd = etPwd;
    this.rlBack = rlBack;
    this.tvRoleOne = tvRoleOne;
    this.tvRoleTitle = tvRoleTitle;
    this.tvRoleTwo = tvRoleTwo;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateMeetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the root cannot be turned into layout params, so
    // the container that later adds the view decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateMeetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_update_meet_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateMeetPwdBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the constructor and falls through to the throw. With etPwd
    // absent, for example, id stays R.id.etPwd and the message names that resource.
    missingId: {
      id = R.id.etPwd;
      EditText etPwd = rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.rlBack;
      ImageView rlBack = rootView.findViewById(id);
      if (rlBack == null) {
        break missingId;
      }

      id = R.id.tvRoleOne;
      TextView tvRoleOne = rootView.findViewById(id);
      if (tvRoleOne == null) {
        break missingId;
      }

      id = R.id.tvRoleTitle;
      TextView tvRoleTitle = rootView.findViewById(id);
      if (tvRoleTitle == null) {
        break missingId;
      }

      id = R.id.tvRoleTwo;
      TextView tvRoleTwo = rootView.findViewById(id);
      if (tvRoleTwo == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentUpdateMeetPwdBinding((LinearLayout) rootView, etPwd, rlBack, tvRoleOne,
          tvRoleTitle, tvRoleTwo, tvSure, tvTitle);
    }
    // getResourceName converts the int id into the package:type/entry form that the message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
