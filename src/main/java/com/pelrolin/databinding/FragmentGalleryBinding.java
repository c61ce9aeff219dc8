/*
 * Binds the fragment_gallery layout, a LinearLayout root holding a WarpLinearLayout, to final
 * references. inflate delegates to bind, which needs only one lookup because llFather is the root
 * itself.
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
import com.pelrolin.widget.WarpLinearLayout;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFather;

  @NonNull
  public final WarpLinearLayout warpLayout;

  private FragmentGalleryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llFather,
      @NonNull WarpLinearLayout warpLayout) {
    this.rootView = rootView;
    this.llFather = llFather;
    this.warpLayout = warpLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    String missingId;
    int id;
    // The root view itself serves as llFather.
    LinearLayout llFather = (LinearLayout) rootView;

    // Only warp_layout is looked up; if it is missing, its resource name goes into the exception
    // and no binding is built.
    id = R.id.warp_layout;
    WarpLinearLayout warpLayout = rootView.findViewById(id);
    if (warpLayout == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView is passed twice, as the root and as llFather, so getRoot() and llFather return the
    // same object; a root that is not a LinearLayout has already failed at the cast above.
    return new FragmentGalleryBinding((LinearLayout) rootView, llFather, warpLayout);
  }
}
