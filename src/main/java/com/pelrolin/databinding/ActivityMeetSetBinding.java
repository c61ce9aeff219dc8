/*
 * Binds the activity_meet_set layout, a ConstraintLayout root with a single FrameLayout child
 * named flContent. inflate creates the tree and passes it to bind. bind resolves the child, throws
 * if it is absent, and then builds the instance.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityMeetSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  private ActivityMeetSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContent) {
    this.rootView = rootView;
    this.flContent = flContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. When attachToParent is true the root is added manually,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_meet_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetSetBinding bind(@NonNull View rootView) {
    FrameLayout flContent = rootView.findViewById(R.id.fl_content);
    // With only one required child, the check is written inline. The message carries the resource
    // name of fl_content.
    if (flContent == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.fl_content)));
    }
    // The cast requires rootView to be a ConstraintLayout; any other root type throws
    // ClassCastException.
    return new ActivityMeetSetBinding((ConstraintLayout) rootView, flContent);
  }
}
