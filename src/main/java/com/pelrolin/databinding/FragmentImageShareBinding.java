/*
 * Binds the fragment_image_share layout, whose ConstraintLayout root holds a ConstraintLayout
 * called stop and a ViewPager, to final references. inflate delegates to bind, which looks both up
 * by id and builds the binding only when both exist.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelrolin.R;

public final class FragmentImageShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout stop;

  @NonNull
  public final ViewPager vpShare;

  private FragmentImageShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout stop, @NonNull ViewPager vpShare) {
    this.rootView = rootView;
    this.stop = stop;
    this.vpShare = vpShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout root; if attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_image_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks out with id left on it, so a missing stop reports R.id.stop
    // without searching for vp_share.
    missingId: {
      id = R.id.stop;
      ConstraintLayout stop = rootView.findViewById(id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.vp_share;
      ViewPager vpShare = rootView.findViewById(id);
      if (vpShare == null) {
        break missingId;
      }

      return new FragmentImageShareBinding((ConstraintLayout) rootView, stop, vpShare);
    }
    // The id is resolved to its resource name only here, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
