/*
 * Binds the activity_start_conference layout, whose root is a RelativeLayout, and exposes five
 * descendants as final fields: a FrameLayout, a LinearLayout, a RecyclerView, a TextView and a
 * plain View. Both inflate overloads funnel into bind. bind resolves each descendant by ID in a
 * fixed order and leaves at the first one absent, with id naming it for the exception. The private
 * constructor runs only after all five lookups succeed, so no field of an instance is null.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityStartConferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout linearBottom;

  @NonNull
  public final RecyclerView recyclerSelect;

  @NonNull
  public final TextView textSure;

  @NonNull
  public final View viewLine;

  private ActivityStartConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull LinearLayout linearBottom,
      @NonNull RecyclerView recyclerSelect, @NonNull TextView textSure, @NonNull View viewLine) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.linearBottom = linearBottom;
    this.recyclerSelect = recyclerSelect;
    this.textSure = textSure;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent affects only layout parameters. Manual attachment below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_start_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartConferenceBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order is frame_container, linear_bottom, recycler_select, text_sure, view_line. For
    // example, if recycler_select is missing, the first two are found, id becomes
    // R.id.recycler_select, the block is left, and the last two are never searched.
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.linear_bottom;
      LinearLayout linearBottom = rootView.findViewById(id);
      if (linearBottom == null) {
        break missingId;
      }

      id = R.id.recycler_select;
      RecyclerView recyclerSelect = rootView.findViewById(id);
      if (recyclerSelect == null) {
        break missingId;
      }

      // A view with this ID that is not a TextView fails on the assignment with
      // ClassCastException, not with the missing-view exception.
      id = R.id.text_sure;
      TextView textSure = rootView.findViewById(id);
      if (textSure == null) {
        break missingId;
      }

      // view_line is typed as plain View, so any widget class with that ID passes.
      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout for this cast to succeed.
      return new ActivityStartConferenceBinding((RelativeLayout) rootView, frameContainer,
          linearBottom, recyclerSelect, textSure, viewLine);
    }
    // The failing ID is turned into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
