/*
 * Exposes the three text views of the dialog_hangup layout under a LinearLayout root. inflate
 * creates the tree and passes it to bind. bind requires tv_cancel, tv_exit_meeting and
 * tv_over_meeting, in that order, and throws a NullPointerException naming the first one absent.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DialogHangupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvExitMeeting;

  @NonNull
  public final TextView tvOverMeeting;

  /**
   * Private: only bind creates instances, after all three lookups have returned non-null views.
   */
  private DialogHangupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvExitMeeting, @NonNull TextView tvOverMeeting) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvExitMeeting = tvExitMeeting;
    this.tvOverMeeting = tvOverMeeting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHangupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static DialogHangupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the LinearLayout root itself, which bind then
    // searches.
    View root = inflater.inflate(R.layout.dialog_hangup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById also checks rootView itself, then its descendants. Each result is cast to
   * TextView, so a view of another class under one of these ids throws ClassCastException.
   */
  @NonNull
  public static DialogHangupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_exit_meeting;
      TextView tvExitMeeting = rootView.findViewById(id);
      if (tvExitMeeting == null) {
        break missingId;
      }

      id = R.id.tv_over_meeting;
      TextView tvOverMeeting = rootView.findViewById(id);
      if (tvOverMeeting == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogHangupBinding((LinearLayout) rootView, tvCancel, tvExitMeeting,
          tvOverMeeting);
    }
    // Example: if tv_exit_meeting is missing, id equals R.id.tv_exit_meeting here and
    // tv_over_meeting is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
