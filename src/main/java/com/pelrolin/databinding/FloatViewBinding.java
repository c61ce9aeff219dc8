/*
 * Wraps the float_view layout, whose LinearLayout root is exposed twice, as getRoot() and as the
 * stop field, alongside a single text view. inflate passes the new tree to bind. bind checks only
 * tvFloat by id, so that is the one child whose absence can make binding fail.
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

public final class FloatViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root, not by lookup.
   */
  @NonNull
  public final LinearLayout stop;

  @NonNull
  public final TextView tvFloat;

  private FloatViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stop,
      @NonNull TextView tvFloat) {
    this.rootView = rootView;
    this.stop = stop;
    this.tvFloat = tvFloat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind gets the LinearLayout itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.float_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      LinearLayout stop = (LinearLayout) rootView;

      id = R.id.tvFloat;
      TextView tvFloat = rootView.findViewById(id);
      if (tvFloat == null) {
        break missingId;
      }

      return new FloatViewBinding((LinearLayout) rootView, stop, tvFloat);
    }
    // Reached only when tvFloat is missing, since it is the single id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
