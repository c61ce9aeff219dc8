/*
 * View binding for the fragment_share layout with a RelativeLayout root. inflate always inflates
 * without attaching, adds the view to the parent when asked, and then calls bind. bind finds six
 * required child views by id and throws NullPointerException naming the first one missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout linearFile;

  @NonNull
  public final LinearLayout linearImage;

  @NonNull
  public final LinearLayout linearScreen;

  @NonNull
  public final LinearLayout linearView;

  private FragmentShareBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageBack,
      @NonNull ImageView ivClose, @NonNull LinearLayout linearFile,
      @NonNull LinearLayout linearImage, @NonNull LinearLayout linearScreen,
      @NonNull LinearLayout linearView) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.ivClose = ivClose;
    this.linearFile = linearFile;
    this.linearImage = linearImage;
    this.linearScreen = linearScreen;
    this.linearView = linearView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater, so a true attachToParent with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name
    int id;
    // Lookups run in a fixed order and break at the first null; id then still holds that view's id
    // for the error below.
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(R.id.image_back);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(R.id.iv_close);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.linear_file;
      LinearLayout linearFile = rootView.findViewById(R.id.linear_file);
      if (linearFile == null) {
        break missingId;
      }

      id = R.id.linear_image;
      LinearLayout linearImage = rootView.findViewById(R.id.linear_image);
      if (linearImage == null) {
        break missingId;
      }

      id = R.id.linear_screen;
      LinearLayout linearScreen = rootView.findViewById(R.id.linear_screen);
      if (linearScreen == null) {
        break missingId;
      }

      id = R.id.linear_view;
      LinearLayout linearView = rootView.findViewById(R.id.linear_view);
      if (linearView == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded; the root must be a RelativeLayout or this
      // cast throws.
      return new FragmentShareBinding((RelativeLayout) rootView, imageBack, ivClose, linearFile,
          linearImage, linearScreen, linearView);
    }
    // Builds the error from the resource name of the view that was missing, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
