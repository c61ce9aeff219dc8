/*
 * Binds a ConstraintLayout root with a divider view and six text views, each required. bind finds
 * them by id in a fixed order and either constructs the binding or throws NullPointerException
 * naming the first missing id; both inflate overloads finish by calling bind on the inflated root.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ManagerMeetMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view type under layout_line satisfies the lookup.
   */
  @NonNull
  public final View layoutLine;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEndMeet;

  @NonNull
  public final TextView tvHandDownAll;

  @NonNull
  public final TextView tvLockMeet;

  @NonNull
  public final TextView tvMeetSet;

  @NonNull
  public final TextView tvVideoLayout;

  /**
   * Takes the views bind resolved; it has no checks of its own.
   */
  private ManagerMeetMoreBinding(@NonNull ConstraintLayout rootView, @NonNull View layoutLine,
      @NonNull TextView tvCancel, @NonNull TextView tvEndMeet, @NonNull TextView tvHandDownAll,
      @NonNull TextView tvLockMeet, @NonNull TextView tvMeetSet, @NonNull TextView tvVideoLayout) {
    this.rootView = rootView;
    this.layoutLine = layoutLine;
    this.tvCancel = tvCancel;
    this.tvEndMeet = tvEndMeet;
    this.tvHandDownAll = tvHandDownAll;
    this.tvLockMeet = tvLockMeet;
    this.tvMeetSet = tvMeetSet;
    this.tvVideoLayout = tvVideoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagerMeetMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagerMeetMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the inflated root itself; parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.manager_meet_more, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, else NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagerMeetMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break exits this block to the throw below with id naming the failed lookup. For
    // instance, if tv_lock_meet is missing, the four lookups before it pass and the message names
    // tv_lock_meet.
    missingId: {
      id = R.id.layout_line;
      View layoutLine = rootView.findViewById(R.id.layout_line);
      if (layoutLine == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      // Assigning to TextView casts the found view, so a view under tvCancel of another type
      // throws ClassCastException rather than taking the missing-id path.
      TextView tvCancel = rootView.findViewById(R.id.tvCancel);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_end_meet;
      TextView tvEndMeet = rootView.findViewById(R.id.tv_end_meet);
      if (tvEndMeet == null) {
        break missingId;
      }

      id = R.id.tv_hand_down_all;
      TextView tvHandDownAll = rootView.findViewById(R.id.tv_hand_down_all);
      if (tvHandDownAll == null) {
        break missingId;
      }

      id = R.id.tv_lock_meet;
      TextView tvLockMeet = rootView.findViewById(R.id.tv_lock_meet);
      if (tvLockMeet == null) {
        break missingId;
      }

      id = R.id.tv_meet_set;
      TextView tvMeetSet = rootView.findViewById(R.id.tv_meet_set);
      if (tvMeetSet == null) {
        break missingId;
      }

      id = R.id.tv_video_layout;
      TextView tvVideoLayout = rootView.findViewById(R.id.tv_video_layout);
      if (tvVideoLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ManagerMeetMoreBinding((ConstraintLayout) rootView, layoutLine, tvCancel,
          tvEndMeet, tvHandDownAll, tvLockMeet, tvMeetSet, tvVideoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
