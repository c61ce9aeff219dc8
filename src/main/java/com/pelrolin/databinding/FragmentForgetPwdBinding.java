/*
 * Binds the fragment_forget_pwd layout to final references for its phone field, back image, two
 * RelativeLayout containers and three TextViews. The inflate overloads inflate the layout and pass
 * its root to bind. bind looks up each of the seven children by id and only then constructs the
 * binding, so every public field is non-null once an instance exists.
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

public final class FragmentForgetPwdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView meUpdatePwdBack;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tv86;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvTitle;

  private FragmentForgetPwdBinding(@NonNull RelativeLayout rootView, @NonNull EditText etPhone,
      @NonNull ImageView meUpdatePwdBack, @NonNull RelativeLayout rlInput,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tv86, @NonNull TextView tvNextStep,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.meUpdatePwdBack = meUpdatePwdBack;
    this.rlInput = rlInput;
    this.rlTitle = rlTitle;
    this.tv86 = tv86;
    this.tvNextStep = tvNextStep;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no attach and no parent-derived layout params on the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching, when asked, is
    // done by the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forget_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The first missing child ends the block early with id left at that child's id. For instance,
    // a layout lacking tv86 leaves id equal to R.id.tv86, and tvNextStep and tv_title are never
    // searched.
    missingId: {
      id = R.id.etPhone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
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

      id = R.id.rlTitle;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv86;
      TextView tv86 = rootView.findViewById(id);
      if (tv86 == null) {
        break missingId;
      }

      id = R.id.tvNextStep;
      TextView tvNextStep = rootView.findViewById(id);
      if (tvNextStep == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; that same object is what getRoot
      // later returns.
      return new FragmentForgetPwdBinding((RelativeLayout) rootView, etPhone, meUpdatePwdBack,
          rlInput, rlTitle, tv86, tvNextStep, tvTitle);
    }
    // The numeric id is converted to its resource name only on this failure path, so the exception
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
