/*
 * Binds the input_password layout to a ConstraintLayout root, a password EditText, a dismiss image
 * and a confirm text view. Inflating goes through bind, which looks up the three children by id in
 * order. bind returns a binding only if all are found, and otherwise throws with the first missing
 * id's name.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class InputPasswordBinding implements ViewBinding {
  /**
   * Root view, exposed only through getRoot and typed to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final TextView tvSure;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private InputPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etPassword,
      @NonNull ImageView ivDismiss, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.ivDismiss = ivDismiss;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not converted into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout's own root,
    // which bind expects. The parent, when given, only shapes layout params.
    View root = inflater.inflate(R.layout.input_password, parent, false);
    // Attaching is done by hand, and parent must not be null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputPasswordBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so its value after a break identifies the view that was missing.
    int id;
    missingId: {
      // Lookups run in this order: et_password, then iv_dismiss, then tv_sure. The first one that
      // returns null stops the search.
      id = R.id.et_password;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_dismiss;
      ImageView ivDismiss = rootView.findViewById(id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind receives a view that is not a
      // ConstraintLayout.
      return new InputPasswordBinding((ConstraintLayout) rootView, etPassword, ivDismiss, tvSure);
    }
    // The numeric id is turned back into its resource name so the message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
