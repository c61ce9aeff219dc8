/*
 * View binding for the fragment_safe layout with a LinearLayout root. inflate always inflates
 * without attaching, adds the view to the parent itself if asked, and then calls bind. bind looks
 * up six required child views by id and either returns a binding that holds them all or throws
 * NullPointerException naming the first one it could not find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentSafeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constrainAll;

  @NonNull
  public final ConstraintLayout constrainLogin;

  @NonNull
  public final RelativeLayout head;

  @NonNull
  public final ImageView ivAll;

  @NonNull
  public final ImageView ivLogin;

  @NonNull
  public final TextView tvComplete;

  private FragmentSafeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constrainAll, @NonNull ConstraintLayout constrainLogin,
      @NonNull RelativeLayout head, @NonNull ImageView ivAll, @NonNull ImageView ivLogin,
      @NonNull TextView tvComplete) {
    this.rootView = rootView;
    this.constrainAll = constrainAll;
    this.constrainLogin = constrainLogin;
    this.head = head;
    this.ivAll = ivAll;
    this.ivLogin = ivLogin;
    this.tvComplete = tvComplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSafeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, then added by hand when attachToParent is true;
    // parent must then be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_safe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSafeBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the missing
    // view and control falls through to the throw below. Reaching the end of the block returns
    // instead.
    missingId: {
      id = R.id.constrain_all;
      ConstraintLayout constrainAll = rootView.findViewById(R.id.constrain_all);
      if (constrainAll == null) {
        break missingId;
      }

      id = R.id.constrain_login;
      ConstraintLayout constrainLogin = rootView.findViewById(R.id.constrain_login);
      if (constrainLogin == null) {
        break missingId;
      }

      id = R.id.head;
      RelativeLayout head = rootView.findViewById(R.id.head);
      if (head == null) {
        break missingId;
      }

      id = R.id.iv_all;
      ImageView ivAll = rootView.findViewById(R.id.iv_all);
      if (ivAll == null) {
        break missingId;
      }

      id = R.id.iv_login;
      ImageView ivLogin = rootView.findViewById(R.id.iv_login);
      if (ivLogin == null) {
        break missingId;
      }

      id = R.id.tvComplete;
      TextView tvComplete = rootView.findViewById(R.id.tvComplete);
      if (tvComplete == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails here with a ClassCastException
      // rather than the missing-view error.
      return new FragmentSafeBinding((LinearLayout) rootView, constrainAll, constrainLogin, head,
          ivAll, ivLogin, tvComplete);
    }
    // Turns the numeric id into its resource name, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
