/*
 * Binds a LinearLayout-rooted layout and exposes one FrameLayout descendant as container. inflate
 * loads R.layout.activity_meet_room and passes the tree to bind. bind finds container by ID,
 * throws with its resource name if it is absent, and otherwise builds the binding.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityZaltaVelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityZaltaVelBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZaltaVelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZaltaVelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource inflated here is activity_meet_room. Its root must be a LinearLayout that
    // contains a container view, or bind fails.
    View root = inflater.inflate(R.layout.activity_meet_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZaltaVelBinding bind(@NonNull View rootView) {
    // findViewById searches the whole tree under rootView, not only direct children.
    FrameLayout container = rootView.findViewById(R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.container)));
    }
    // A root that is not a LinearLayout throws ClassCastException here.
    return new ActivityZaltaVelBinding((LinearLayout) rootView, container);
  }
}
