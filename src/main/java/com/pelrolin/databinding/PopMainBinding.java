/*
 * Binds the pop_main layout, whose root is a ConstraintLayout. It exposes two ImageViews and two
 * LinearLayouts found by id, plus the root itself a second time as dialogRoot. inflate builds the
 * tree and defers to bind, which throws an error naming the first absent id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnLive;

  @NonNull
  public final ImageView btnMeet;

  /**
   * Same object as the value getRoot returns; bind assigns it from the root rather than through a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout dialogRoot;

  @NonNull
  public final LinearLayout rlLive;

  @NonNull
  public final LinearLayout rlMeet;

  private PopMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnLive,
      @NonNull ImageView btnMeet, @NonNull ConstraintLayout dialogRoot,
      @NonNull LinearLayout rlLive, @NonNull LinearLayout rlMeet) {
    this.rootView = rootView;
    this.btnLive = btnLive;
    this.btnMeet = btnMeet;
    this.dialogRoot = dialogRoot;
    this.rlLive = rlLive;
    this.rlMeet = rlMeet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here. The attachToParent branch then adds the root and
    // needs a non-null parent to do so.
    View root = inflater.inflate(R.layout.pop_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.btnLive;
      ImageView btnLive = rootView.findViewById(id);
      if (btnLive == null) {
        break missingId;
      }

      id = R.id.btnMeet;
      ImageView btnMeet = rootView.findViewById(id);
      if (btnMeet == null) {
        break missingId;
      }

      // No lookup is made for dialogRoot; the root view itself is used. This step cannot fail, and
      // id is left unchanged until the rlLive step reassigns it.
      ConstraintLayout dialogRoot = (ConstraintLayout) rootView;

      id = R.id.rlLive;
      LinearLayout rlLive = rootView.findViewById(id);
      if (rlLive == null) {
        break missingId;
      }

      id = R.id.rlMeet;
      LinearLayout rlMeet = rootView.findViewById(id);
      if (rlMeet == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout twice, here and above. A different root type would
      // throw ClassCastException at the earlier cast.
      return new PopMainBinding((ConstraintLayout) rootView, btnLive, btnMeet, dialogRoot, rlLive,
          rlMeet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
