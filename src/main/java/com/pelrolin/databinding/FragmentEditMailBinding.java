/*
 * Holds the six required views of the fragment_edit_mail layout beneath a RelativeLayout root,
 * among them the EditText etMail and the TextView tvNextStep. Inflation goes through inflate,
 * which always delegates to bind, and bind can also be used on its own for a tree inflated
 * elsewhere. bind resolves the ids in a fixed order and stores them in final fields through the
 * private constructor. It throws a NullPointerException naming the first id it does not find.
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

public final class FragmentEditMailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etMail;

  /**
   * Looked up as an ImageView; a view under id me_update_pwd_back that is not an ImageView fails
   * the assignment in bind with ClassCastException.
   */
  @NonNull
  public final ImageView meUpdatePwdBack;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvTitle;

  private FragmentEditMailBinding(@NonNull RelativeLayout rootView, @NonNull EditText etMail,
      @NonNull ImageView meUpdatePwdBack, @NonNull RelativeLayout rlInput,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvNextStep, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etMail = etMail;
    this.meUpdatePwdBack = meUpdatePwdBack;
    this.rlInput = rlInput;
    this.rlTitle = rlTitle;
    this.tvNextStep = tvNextStep;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditMailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the same kind of binding whether or not the root was attached; with attachToParent
   * true, getRoot().getParent() is parent afterwards.
   */
  @NonNull
  public static FragmentEditMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_mail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMailBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // rlInput, rlTitle and tvNextStep are camelCase ids, while et_mail and tv_title are
    // snake_case; each must match the layout's id exactly, or its lookup returns null.
    missingId: {
      id = R.id.et_mail;
      EditText etMail = rootView.findViewById(id);
      if (etMail == null) {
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

      // The root cast needs a RelativeLayout; all six child views have already been checked
      // non-null before it runs.
      return new FragmentEditMailBinding((RelativeLayout) rootView, etMail, meUpdatePwdBack, rlInput,
          rlTitle, tvNextStep, tvTitle);
    }
    // Example: a tree without tvNextStep passes four lookups, breaks with id equal to
    // R.id.tvNextStep, and tv_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
