/*
 * Gives typed access to the loading layout, which holds an ImageView and a TextView under a
 * RelativeLayout root. bind finds the two children by ID, reuses the root as the loading field,
 * and throws with the first ID it could not find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class LoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  /**
   * Alias of rootView, because bind casts the root instead of searching for it, so the root
   * element must be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final TextView tvLoading;

  private LoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLoading,
      @NonNull RelativeLayout loading, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.loading = loading;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens afterwards through
    // addView.
    View root = inflater.inflate(R.layout.loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivLoading is checked before tvLoading, so when both are missing the exception reports
      // ivLoading.
      id = R.id.ivLoading;
      ImageView ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      RelativeLayout loading = (RelativeLayout) rootView;

      id = R.id.tvLoading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      return new LoadingBinding((RelativeLayout) rootView, ivLoading, loading, tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
