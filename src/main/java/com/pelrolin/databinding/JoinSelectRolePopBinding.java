/*
 * Binds the role-selection popup layout and exposes its close icon and two LinearLayouts,
 * selectGuest and selectHost, under a LinearLayout root. inflate creates the tree and delegates to
 * bind. bind requires iv_close, select_guest and select_host, checked in that order. The first one
 * not found stops the search and is reported by name in a NullPointerException.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class JoinSelectRolePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout selectGuest;

  @NonNull
  public final LinearLayout selectHost;

  private JoinSelectRolePopBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout selectGuest, @NonNull LinearLayout selectHost) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.selectGuest = selectGuest;
    this.selectHost = selectHost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinSelectRolePopBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params from XML are dropped; the caller must supply them
    // when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinSelectRolePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView below does the attaching and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.join_select_role_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinSelectRolePopBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found, and the
    // lookups after it are skipped.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.select_guest;
      LinearLayout selectGuest = rootView.findViewById(id);
      if (selectGuest == null) {
        break missingId;
      }

      id = R.id.select_host;
      LinearLayout selectHost = rootView.findViewById(id);
      if (selectHost == null) {
        break missingId;
      }

      // Every view passed here was checked non-null above, which upholds the NonNull annotations
      // on the public fields.
      return new JoinSelectRolePopBinding((LinearLayout) rootView, ivClose, selectGuest,
          selectHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
