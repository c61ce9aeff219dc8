/*
 * Binds the schedule_list_cell layout, a ConstraintLayout with two image views and six text views,
 * and exposes them as typed fields. The inflate overloads create the cell and pass its root to
 * bind. bind takes the root itself as cvItem and then looks up the other eight children by id, one
 * after another. It stops at the first missing one with an exception naming it. As a result,
 * cvItem and getRoot() are the same view.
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
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code schedule_list_cell.xml}.
 */
public final class ScheduleListCellBinding implements ViewBinding {
  /**
   * Top-level view; bind casts the root to ConstraintLayout, so another root type throws
   * ClassCastException before any lookup runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up: bind assigns the cast root here, so it is the same object as getRoot().
   */
  @NonNull
  public final ConstraintLayout cvItem;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final TextView scheduleDate;

  @NonNull
  public final TextView scheduleEndTime;

  @NonNull
  public final TextView scheduleMsg;

  @NonNull
  public final TextView scheduleStartTime;

  @NonNull
  public final TextView scheduleTheme;

  @NonNull
  public final TextView tvMeetOrLive;

  /**
   * Private; instances only come from bind once all eight child lookups returned non-null views.
   */
  private ScheduleListCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cvItem, @NonNull ImageView iv, @NonNull ImageView ivLine,
      @NonNull TextView scheduleDate, @NonNull TextView scheduleEndTime,
      @NonNull TextView scheduleMsg, @NonNull TextView scheduleStartTime,
      @NonNull TextView scheduleTheme, @NonNull TextView tvMeetOrLive) {
    this.rootView = rootView;
    this.cvItem = cvItem;
    this.iv = iv;
    this.ivLine = ivLine;
    this.scheduleDate = scheduleDate;
    this.scheduleEndTime = scheduleEndTime;
    this.scheduleMsg = scheduleMsg;
    this.scheduleStartTime = scheduleStartTime;
    this.scheduleTheme = scheduleTheme;
    this.tvMeetOrLive = tvMeetOrLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the cell gets no container layout params until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; the addView below attaches when attachToParent is
    // true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleListCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    ConstraintLayout cvItem = (ConstraintLayout) rootView;
    // Holds the id of the lookup in progress so that breaking out of the block below leaves it on
    // the first view that was not found.
    int id;
    // Order is iv, iv_line, schedule_date, schedule_endTime, schedule_msg, schedule_startTime,
    // schedule_theme, tvMeetOrLive; if schedule_msg and schedule_theme are both absent, the
    // exception names schedule_msg.
    missingId: {
      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_line;
      // Second ImageView; iv and iv_line are distinct ids and both are required.
      ImageView ivLine = rootView.findViewById(id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.schedule_date;
      TextView scheduleDate = rootView.findViewById(id);
      if (scheduleDate == null) {
        break missingId;
      }

      id = R.id.schedule_endTime;
      TextView scheduleEndTime = rootView.findViewById(id);
      if (scheduleEndTime == null) {
        break missingId;
      }

      id = R.id.schedule_msg;
      TextView scheduleMsg = rootView.findViewById(id);
      if (scheduleMsg == null) {
        break missingId;
      }

      id = R.id.schedule_startTime;
      TextView scheduleStartTime = rootView.findViewById(id);
      if (scheduleStartTime == null) {
        break missingId;
      }

      id = R.id.schedule_theme;
      TextView scheduleTheme = rootView.findViewById(id);
      if (scheduleTheme == null) {
        break missingId;
      }

      id = R.id.tvMeetOrLive;
      TextView tvMeetOrLive = rootView.findViewById(id);
      if (tvMeetOrLive == null) {
        break missingId;
      }

      return new ScheduleListCellBinding((ConstraintLayout) rootView, cvItem, iv, ivLine,
          scheduleDate, scheduleEndTime, scheduleMsg, scheduleStartTime, scheduleTheme,
          tvMeetOrLive);
    }
    // Resolves the stored id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
