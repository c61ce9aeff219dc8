/*
 * Binds the father_fragment layout: a RelativeLayout root holding a floating action button, a
 * calendar row with its text, a TabLayout and a ViewPager. inflate creates the view tree and
 * routes it to bind, which looks up each child by id and stores it in a final public field. bind
 * fills the root field from rootView itself rather than by lookup, so root and getRoot() return
 * the same object. Any absent child id aborts bind with a NullPointerException naming it.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelrolin.R;

public final class FatherFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton floatBtn;

  @NonNull
  public final RelativeLayout rlCalenderSelect;

  /**
   * Same instance as rootView, exposed under this name to callers.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final TextView tvCalender;

  @NonNull
  public final ViewPager viewpager;

  private FatherFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton floatBtn, @NonNull RelativeLayout rlCalenderSelect,
      @NonNull RelativeLayout root, @NonNull TabLayout tablayout, @NonNull TextView tvCalender,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.floatBtn = floatBtn;
    this.rlCalenderSelect = rlCalenderSelect;
    this.root = root;
    this.tablayout = tablayout;
    this.tvCalender = tvCalender;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FatherFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FatherFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is the layout's RelativeLayout,
    // which bind requires; the parent is passed only for layout params.
    View root = inflater.inflate(R.layout.father_fragment, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FatherFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and stop at the first miss; the value of id at that moment is
    // what the error reports.
    missingId: {
      id = R.id.floatBtn;
      FloatingActionButton floatBtn = rootView.findViewById(id);
      if (floatBtn == null) {
        break missingId;
      }

      id = R.id.rlCalenderSelect;
      RelativeLayout rlCalenderSelect = rootView.findViewById(id);
      if (rlCalenderSelect == null) {
        break missingId;
      }

      // There is no lookup or null check here because the root is reused, so this entry can never
      // be the reported missing id. A root that is not a RelativeLayout throws ClassCastException
      // at this point, before tablayout is searched.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.tablayout;
      TabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.tvCalender;
      TextView tvCalender = rootView.findViewById(id);
      if (tvCalender == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // root and the first argument are the same object.
      return new FatherFragmentBinding((RelativeLayout) rootView, floatBtn, rlCalenderSelect, root,
          tablayout, tvCalender, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
