/*
 * Binds the one_fragment layout, whose LinearLayout root holds a MonthPager, a CoordinatorLayout
 * and a RecyclerView, to three final fields. inflate creates the view tree and passes it to bind.
 * bind requires all three ids and otherwise throws NullPointerException naming the missing one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;
import com.pelrolin.fragment.schedule.calendar.view.MonthPager;

public final class OneFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MonthPager calendarView;

  @NonNull
  public final CoordinatorLayout content;

  @NonNull
  public final RecyclerView list;

  private OneFragmentBinding(@NonNull LinearLayout rootView, @NonNull MonthPager calendarView,
      @NonNull CoordinatorLayout content, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.content = content;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent while still
    // returning this layout's root. Attaching happens on the next lines only when requested, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.one_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in order. A missing content view leaves id at R.id.content and skips
    // the list lookup, so the message names content even if list is also absent.
    missingId: {
      id = R.id.calendar_view;
      MonthPager calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.content;
      CoordinatorLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // Requires a LinearLayout root. A different root class throws ClassCastException here.
      return new OneFragmentBinding((LinearLayout) rootView, calendarView, content, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
