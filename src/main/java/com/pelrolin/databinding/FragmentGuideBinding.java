/*
 * Binds the fragment_guide layout, a FrameLayout root with an ImageView and a TextView, to final
 * references. The inflate overloads inflate the layout and pass its root to bind, which finds both
 * children before constructing the binding.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final TextView tvExperience;

  private FragmentGuideBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivGuide,
      @NonNull TextView tvExperience) {
    this.rootView = rootView;
    this.ivGuide = ivGuide;
    this.tvExperience = tvExperience;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root; the optional addView afterwards requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // If iv_guide is absent the block exits at once with id set to it, and tv_experience is not
    // searched; if only tv_experience is absent, its id is the one reported.
    missingId: {
      id = R.id.iv_guide;
      ImageView ivGuide = rootView.findViewById(id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.tv_experience;
      TextView tvExperience = rootView.findViewById(id);
      if (tvExperience == null) {
        break missingId;
      }

      // The FrameLayout cast throws a ClassCastException if the given view has a different class.
      return new FragmentGuideBinding((FrameLayout) rootView, ivGuide, tvExperience);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
