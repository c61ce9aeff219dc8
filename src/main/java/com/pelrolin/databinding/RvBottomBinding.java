/*
 * Binds the rv_bottom layout, a ConstraintLayout whose only required child is the ivNotYet image.
 * The inflate overloads create the view and pass it to bind. bind checks that one child and either
 * returns the binding or throws with the missing id's resource name.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code rv_bottom.xml}.
 */
public final class RvBottomBinding implements ViewBinding {
  /**
   * Top-level view; bind casts the root to ConstraintLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNotYet;

  private RvBottomBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNotYet) {
    this.rootView = rootView;
    this.ivNotYet = ivNotYet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params until added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens on the next line when
    // attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvBottomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Only one lookup, so any failure here always names ivNotYet.
    missingId: {
      id = R.id.ivNotYet;
      ImageView ivNotYet = rootView.findViewById(id);
      if (ivNotYet == null) {
        break missingId;
      }

      return new RvBottomBinding((ConstraintLayout) rootView, ivNotYet);
    }
    // Turns the numeric id into a resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
