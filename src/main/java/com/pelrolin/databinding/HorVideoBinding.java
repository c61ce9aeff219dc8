/*
 * Binds the hor_video layout, whose only exposed view is its root. llSmallVideo and getRoot return
 * the same LinearLayout, so there is no id lookup and no missing-id error.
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

public final class HorVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSmallVideo;

  private HorVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llSmallVideo) {
    // Both fields are assigned the same object, so changes through either one affect the same
    // view.
    this.rootView = rootView;
    this.llSmallVideo = llSmallVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params built from its attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hor_video, parent, false);
    // parent must be non-null here, because it is only used directly for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorVideoBinding bind(@NonNull View rootView) {
    // Checked explicitly because casting null succeeds in Java; without this, a null view would
    // yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    LinearLayout llSmallVideo = (LinearLayout) rootView;

    return new HorVideoBinding((LinearLayout) rootView, llSmallVideo);
  }
}
