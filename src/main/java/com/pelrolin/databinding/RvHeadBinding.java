/*
 * Binds the rv_head layout, whose root LinearLayout is also its only exposed view, head. The
 * inflate overloads pass the new root to bind. Unlike bindings with children, bind does no id
 * lookups. It rejects a null root, then casts the root, so it has no missing-view path.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code rv_head.xml}.
 */
public final class RvHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as getRoot(): bind assigns the cast root here rather than searching for a child.
   */
  @NonNull
  public final LinearLayout head;

  private RvHeadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout head) {
    this.rootView = rootView;
    this.head = head;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the root has no container layout params until added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the addView below attaches it when attachToParent is
    // true and needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvHeadBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a binding holding null views could be
    // built; the check makes a null root fail at once with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout; the same cast value is used for
    // both fields.
    LinearLayout head = (LinearLayout) rootView;

    return new RvHeadBinding((LinearLayout) rootView, head);
  }
}
