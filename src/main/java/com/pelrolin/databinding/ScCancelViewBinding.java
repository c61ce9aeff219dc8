/*
 * Binds the sc_cancel_view layout, a LinearLayout with one required text view, cancelTv. The
 * inflate overloads create the view and delegate to bind. bind finds the cancel_tv child and
 * returns the binding, or throws naming the missing id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code sc_cancel_view.xml}.
 */
public final class ScCancelViewBinding implements ViewBinding {
  /**
   * Top-level view; bind casts the root to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  private ScCancelViewBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScCancelViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so container layout params are not applied until the view is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScCancelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attachToParent alone decides whether the addView below
    // runs, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.sc_cancel_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScCancelViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // One lookup, for cancel_tv; if it is absent the break leaves id on it for the message.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = rootView.findViewById(id);
      if (cancelTv == null) {
        break missingId;
      }

      return new ScCancelViewBinding((LinearLayout) rootView, cancelTv);
    }
    // Turns the id into its resource name so the error says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
