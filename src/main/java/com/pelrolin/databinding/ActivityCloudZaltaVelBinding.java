/*
 * Binds R.layout.activity_cloud_meet_room, exposing its FrameLayout with id container through the
 * container field and its LinearLayout root through getRoot. inflate builds the layout and passes
 * the root to bind, which throws a NullPointerException naming R.id.container if that view is
 * absent.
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

/**
 * 类描述：房间布局
 */
public final class ActivityCloudZaltaVelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityCloudZaltaVelBinding(@NonNull LinearLayout rootView,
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
  public static ActivityCloudZaltaVelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container-specific layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudZaltaVelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout bound here is activity_cloud_meet_room, whose name differs from this class name.
    View root = inflater.inflate(R.layout.activity_cloud_meet_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudZaltaVelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or a ClassCastException is
      // thrown.
      return new ActivityCloudZaltaVelBinding((LinearLayout) rootView, container);
    }
    // Only one id is looked up, so a failure here always names R.id.container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
