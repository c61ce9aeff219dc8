/*
 * Gives typed access to a Button, an ImageView and a TextView in the view_guide_two layout, whose
 * root must be a LinearLayout. Both inflate overloads end in bind, which looks up the three ids in
 * order and throws on the first one absent.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ViewGuideTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartGuide;

  @NonNull
  public final ImageView sponsorBack;

  @NonNull
  public final TextView tvSipkey;

  private ViewGuideTwoBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartGuide,
      @NonNull ImageView sponsorBack, @NonNull TextView tvSipkey) {
    this.rootView = rootView;
    this.btnStartGuide = btnStartGuide;
    this.sponsorBack = sponsorBack;
    this.tvSipkey = tvSipkey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuideTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuideTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root. The explicit addView below
    // attaches it and throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.view_guide_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuideTwoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // id keeps the last id tried. So if btn_start_guide is present but sponsor_back is missing,
    // sponsor_back is the one named in the exception and tv_sipkey is never looked up.
    missingId: {
      id = R.id.btn_start_guide;
      Button btnStartGuide = rootView.findViewById(id);
      if (btnStartGuide == null) {
        break missingId;
      }

      id = R.id.sponsor_back;
      ImageView sponsorBack = rootView.findViewById(id);
      if (sponsorBack == null) {
        break missingId;
      }

      id = R.id.tv_sipkey;
      TextView tvSipkey = rootView.findViewById(id);
      if (tvSipkey == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // three lookups succeed.
      return new ViewGuideTwoBinding((LinearLayout) rootView, btnStartGuide, sponsorBack, tvSipkey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
