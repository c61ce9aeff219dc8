/*
 * Binds the views of a ConstraintLayout-rooted popup layout to typed, non-null fields: two plain
 * View fields, three LinearLayout containers and eight TextViews. Both inflate overloads build the
 * tree from the layout and pass its root to bind, which looks up thirteen children by ID and hands
 * them to the private constructor. bind is the only way to get an instance, so a returned binding
 * never holds a null view; a missing child makes bind throw instead. The class keeps no state
 * beyond these view references.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ParticipantOperationPopShitongBinding implements ViewBinding {
  /**
   * Private and read through getRoot; bind casts its argument to ConstraintLayout only after every
   * child is found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so whatever view class carries line_client in the layout is accepted
   * without a cast failure.
   */
  @NonNull
  public final View lineClient;

  @NonNull
  public final View lineVenue;

  @NonNull
  public final LinearLayout linearHandDown;

  @NonNull
  public final LinearLayout linearReleaseMute;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final TextView tvAllSee;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvClient;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvHandDown;

  @NonNull
  public final TextView tvMainVenue;

  @NonNull
  public final TextView tvReleaseMute;

  @NonNull
  public final TextView tvRemove;

  /**
   * Private so that only bind, after its null checks, can build an instance; argument order must
   * match the call in bind because most parameters share a type and a swap would still compile.
   */
  private ParticipantOperationPopShitongBinding(@NonNull ConstraintLayout rootView,
      @NonNull View lineClient, @NonNull View lineVenue, @NonNull LinearLayout linearHandDown,
      @NonNull LinearLayout linearReleaseMute, @NonNull LinearLayout llCancel,
      @NonNull TextView tvAllSee, @NonNull TextView tvCancel, @NonNull TextView tvClient,
      @NonNull TextView tvDisplayName, @NonNull TextView tvHandDown, @NonNull TextView tvMainVenue,
      @NonNull TextView tvReleaseMute, @NonNull TextView tvRemove) {
    this.rootView = rootView;
    this.lineClient = lineClient;
    this.lineVenue = lineVenue;
    this.linearHandDown = linearHandDown;
    this.linearReleaseMute = linearReleaseMute;
    this.llCancel = llCancel;
    this.tvAllSee = tvAllSee;
    this.tvCancel = tvCancel;
    this.tvClient = tvClient;
    this.tvDisplayName = tvDisplayName;
    this.tvHandDown = tvHandDown;
    this.tvMainVenue = tvMainVenue;
    this.tvReleaseMute = tvReleaseMute;
    this.tvRemove = tvRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attachment, so the root's layout attributes are
   * not applied against a container.
   */
  @NonNull
  public static ParticipantOperationPopShitongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantOperationPopShitongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, is returned and handed to bind; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.participant_operation_pop_shitong, parent, false);
    // Requesting attachment with a null parent throws NullPointerException from addView, before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantOperationPopShitongBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // Lookups follow field order, so if both line_client and line_venue are missing, the message
    // names line_client, the first break taken.
    missingId: {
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

      id = R.id.ll_cancel;
      LinearLayout llCancel = rootView.findViewById(id);
      if (llCancel == null) {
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

      id = R.id.tv_client;
      TextView tvClient = rootView.findViewById(id);
      if (tvClient == null) {
        break missingId;
      }

      id = R.id.tv_display_name;
      TextView tvDisplayName = rootView.findViewById(id);
      if (tvDisplayName == null) {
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

      // The ConstraintLayout cast is only reached after all thirteen lookups pass; a root of
      // another type throws ClassCastException here.
      return new ParticipantOperationPopShitongBinding((ConstraintLayout) rootView, lineClient,
          lineVenue, linearHandDown, linearReleaseMute, llCancel, tvAllSee, tvCancel, tvClient,
          tvDisplayName, tvHandDown, tvMainVenue, tvReleaseMute, tvRemove);
    }
    // id still holds the ID of the failed lookup, and getResourceName expands it to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
