/*
 * Wraps the activity_guide layout, whose ConstraintLayout root holds a ViewPager and a
 * StickyIndicator, and exposes those two views as final fields. Both inflate overloads end in
 * bind. bind looks up each child by ID and stops at the first one that is absent. Only when every
 * lookup succeeds does it call the private constructor, so a finished binding holds non-null
 * views.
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
import com.pelrolin.widget.StickyIndicator;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager guidePager;

  @NonNull
  public final StickyIndicator indicator;

  private ActivityGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager guidePager, @NonNull StickyIndicator indicator) {
    this.rootView = rootView;
    this.guidePager = guidePager;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so parent only supplies layout parameters.
    // Attaching happens on the next line instead, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // IDs are checked in field order. If guide_pager exists but indicator does not, id still
      // holds R.id.indicator at the break, and the exception names that resource.
      id = R.id.guide_pager;
      ViewPager guidePager = rootView.findViewById(id);
      if (guidePager == null) {
        break missingId;
      }

      id = R.id.indicator;
      StickyIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ActivityGuideBinding((ConstraintLayout) rootView, guidePager, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
