/*
 * Binds the fragment_mediaplayer layout, whose LinearLayout root doubles as the surface container
 * field. Its only lookup is the SurfaceView child; if that child is absent, bind raises a
 * NullPointerException naming the ID.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentMediaplayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mediaplayerSurfaceviewContainer;

  @NonNull
  public final SurfaceView surface;

  private FragmentMediaplayerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mediaplayerSurfaceviewContainer, @NonNull SurfaceView surface) {
    this.rootView = rootView;
    this.mediaplayerSurfaceviewContainer = mediaplayerSurfaceviewContainer;
    this.surface = surface;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mediaplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaplayerBinding bind(@NonNull View rootView) {
    // The container is the root itself, cast rather than looked up, so it cannot be missing. A
    // non-LinearLayout root throws ClassCastException here, before the surface lookup.
    LinearLayout mediaplayerSurfaceviewContainer = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.surface;
      SurfaceView surface = rootView.findViewById(id);
      if (surface == null) {
        break missingId;
      }

      // Both arguments are the same object, so getRoot and mediaplayerSurfaceviewContainer return
      // one view.
      return new FragmentMediaplayerBinding((LinearLayout) rootView,
          mediaplayerSurfaceviewContainer, surface);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
