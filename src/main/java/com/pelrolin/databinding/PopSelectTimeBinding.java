/*
 * Binds the pop_select_time layout, whose LinearLayout root holds three required TextViews.
 * inflate produces the tree and delegates to bind, which looks up tv_15, tv_30 and tv_5 in that
 * order and builds the binding only when all three are found. Otherwise it throws, naming the
 * first missing ID.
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

public final class PopSelectTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tv15;

  @NonNull
  public final TextView tv30;

  @NonNull
  public final TextView tv5;

  /**
   * Private, so instances exist only after bind has found all three views.
   */
  private PopSelectTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView tv15,
      @NonNull TextView tv30, @NonNull TextView tv5) {
    this.rootView = rootView;
    this.tv15 = tv15;
    this.tv30 = tv30;
    this.tv5 = tv5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopSelectTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root has no layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSelectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below so that inflate returns
    // this layout's root.
    View root = inflater.inflate(R.layout.pop_select_time, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSelectTimeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view is reported by name.
    int id;
    // Lookup order decides which ID is reported. If both tv_30 and tv_5 are absent, the break
    // happens at tv_30, so the message names tv_30.
    missingId: {
      id = R.id.tv_15;
      TextView tv15 = rootView.findViewById(id);
      if (tv15 == null) {
        break missingId;
      }

      id = R.id.tv_30;
      TextView tv30 = rootView.findViewById(id);
      if (tv30 == null) {
        break missingId;
      }

      id = R.id.tv_5;
      TextView tv5 = rootView.findViewById(id);
      if (tv5 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, matching the type that getRoot returns.
      return new PopSelectTimeBinding((LinearLayout) rootView, tv15, tv30, tv5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
