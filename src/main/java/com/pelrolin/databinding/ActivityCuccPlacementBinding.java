/*
 * Binds R.layout.activity_cucc_placement to the ImageView ivBack, the RecyclerView recyclerUrl and
 * the TextView tvPlace, with a ConstraintLayout root returned by getRoot. inflate builds the
 * layout and passes the root to bind, which finds each view by id in that order and throws a
 * NullPointerException naming the first one missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityCuccPlacementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyclerUrl;

  @NonNull
  public final TextView tvPlace;

  private ActivityCuccPlacementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull RecyclerView recyclerUrl, @NonNull TextView tvPlace) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recyclerUrl = recyclerUrl;
    this.tvPlace = tvPlace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCuccPlacementBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCuccPlacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the root is added below when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_cucc_placement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCuccPlacementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: if recyclerUrl is absent, ivBack is found, id is R.id.recyclerUrl at the break, and
    // the exception names recyclerUrl.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recyclerUrl;
      RecyclerView recyclerUrl = rootView.findViewById(id);
      if (recyclerUrl == null) {
        break missingId;
      }

      id = R.id.tvPlace;
      TextView tvPlace = rootView.findViewById(id);
      if (tvPlace == null) {
        break missingId;
      }

      // Reached only with all three views found; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ActivityCuccPlacementBinding((ConstraintLayout) rootView, ivBack, recyclerUrl,
          tvPlace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
