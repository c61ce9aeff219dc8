/*
 * Binds the activity_virtual layout, whose root is a FrameLayout. That root is exposed both
 * through getRoot and as the container field, so the two refer to the same object. inflate creates
 * the tree and bind wraps it after a null check.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityVirtualBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityVirtualBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVirtualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVirtualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. When attachToParent is true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.activity_virtual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVirtualBinding bind(@NonNull View rootView) {
    // No child lookup takes place, so this null check is the only guard before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is the root itself, not a descendant found by ID, so adding views to container
    // adds them directly under the root.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityVirtualBinding((FrameLayout) rootView, container);
  }
}
