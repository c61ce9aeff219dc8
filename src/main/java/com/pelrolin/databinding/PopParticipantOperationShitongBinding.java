/*
 * Holds typed references to the seventeen child views of the pop_participant_operation_shitong
 * layout, built in one pass by bind. Both inflate overloads inflate that layout and hand its root
 * to bind, which checks each ID in turn and throws on the first missing one. The root must be a
 * RelativeLayout. Compared with PopParticipantOperationMeBinding, this layout binds tvPick and
 * tvAllSee without LinearLayout wrapper fields, and it adds divider-like views plus client, venue,
 * remove and role text views.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopParticipantOperationShitongBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; its RelativeLayout type depends on the cast in bind succeeding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four line views are typed as plain View, so callers get only View methods such as
   * setVisibility without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View lineClient;

  @NonNull
  public final View lineVenue;

  @NonNull
  public final LinearLayout linearHandDown;

  @NonNull
  public final LinearLayout linearReleaseMute;

  @NonNull
  public final TextView tvAllSee;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChangeName;

  @NonNull
  public final TextView tvClient;

  @NonNull
  public final TextView tvHandDown;

  @NonNull
  public final TextView tvMainVenue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPick;

  @NonNull
  public final TextView tvReleaseMute;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvSetRole;

  /**
   * Private so that every instance has passed the null checks in bind.
   */
  private PopParticipantOperationShitongBinding(@NonNull RelativeLayout rootView,
      @NonNull View line1, @NonNull View line2, @NonNull View lineClient, @NonNull View lineVenue,
      @NonNull LinearLayout linearHandDown, @NonNull LinearLayout linearReleaseMute,
      @NonNull TextView tvAllSee, @NonNull TextView tvCancel, @NonNull TextView tvChangeName,
      @NonNull TextView tvClient, @NonNull TextView tvHandDown, @NonNull TextView tvMainVenue,
      @NonNull TextView tvName, @NonNull TextView tvPick, @NonNull TextView tvReleaseMute,
      @NonNull TextView tvRemove, @NonNull TextView tvSetRole) {
    this.rootView = rootView;
    this.line1 = line1;
    this.line2 = line2;
    this.lineClient = lineClient;
    this.lineVenue = lineVenue;
    this.linearHandDown = linearHandDown;
    this.linearReleaseMute = linearReleaseMute;
    this.tvAllSee = tvAllSee;
    this.tvCancel = tvCancel;
    this.tvChangeName = tvChangeName;
    this.tvClient = tvClient;
    this.tvHandDown = tvHandDown;
    this.tvMainVenue = tvMainVenue;
    this.tvName = tvName;
    this.tvPick = tvPick;
    this.tvReleaseMute = tvReleaseMute;
    this.tvRemove = tvRemove;
    this.tvSetRole = tvSetRole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopParticipantOperationShitongBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params until a caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopParticipantOperationShitongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false lets the inflater derive layout params from the
    // parent while still returning this layout's root for bind.
    View root = inflater.inflate(R.layout.pop_participant_operation_shitong, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopParticipantOperationShitongBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view is reported by name.
    int id;
    // Each null result jumps past the return to the exception below. For example, if tv_remove is
    // missing, fifteen lookups succeed first, id stays at R.id.tv_remove, and tv_set_role is never
    // looked up.
    missingId: {
      id = R.id.line1;
      // findViewById searches rootView and all of its descendants. If the layout reuses an ID,
      // only the one view that the search returns is bound.
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line_client;
      View lineClient = rootView.findViewById(id);
      if (lineClient == null) {
        break missingId;
      }

      id = R.id.line_venue;
      View lineVenue = rootView.findViewById(id);
      if (lineVenue == null) {
        break missingId;
      }

      id = R.id.linear_hand_down;
      LinearLayout linearHandDown = rootView.findViewById(id);
      if (linearHandDown == null) {
        break missingId;
      }

      id = R.id.linear_release_mute;
      LinearLayout linearReleaseMute = rootView.findViewById(id);
      if (linearReleaseMute == null) {
        break missingId;
      }

      id = R.id.tv_all_see;
      TextView tvAllSee = rootView.findViewById(id);
      if (tvAllSee == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_change_name;
      TextView tvChangeName = rootView.findViewById(id);
      if (tvChangeName == null) {
        break missingId;
      }

      id = R.id.tv_client;
      TextView tvClient = rootView.findViewById(id);
      if (tvClient == null) {
        break missingId;
      }

      id = R.id.tv_hand_down;
      TextView tvHandDown = rootView.findViewById(id);
      if (tvHandDown == null) {
        break missingId;
      }

      id = R.id.tv_main_venue;
      TextView tvMainVenue = rootView.findViewById(id);
      if (tvMainVenue == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pick;
      TextView tvPick = rootView.findViewById(id);
      if (tvPick == null) {
        break missingId;
      }

      id = R.id.tv_release_mute;
      TextView tvReleaseMute = rootView.findViewById(id);
      if (tvReleaseMute == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView tvRemove = rootView.findViewById(id);
      if (tvRemove == null) {
        break missingId;
      }

      id = R.id.tv_set_role;
      TextView tvSetRole = rootView.findViewById(id);
      if (tvSetRole == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, after all seventeen lookups
      // have already succeeded.
      return new PopParticipantOperationShitongBinding((RelativeLayout) rootView, line1, line2,
          lineClient, lineVenue, linearHandDown, linearReleaseMute, tvAllSee, tvCancel,
          tvChangeName, tvClient, tvHandDown, tvMainVenue, tvName, tvPick, tvReleaseMute, tvRemove,
          tvSetRole);
    }
    // Only the first missing ID is reported; any later missing views stay unknown until this one
    // is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
