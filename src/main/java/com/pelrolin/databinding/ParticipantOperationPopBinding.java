/*
 * Binds the views of one inflated popup layout to typed, non-null fields, so callers can reach its
 * three LinearLayout containers and seven TextViews without repeated lookups. Both inflate
 * overloads build the view tree from the layout and hand its root to bind. bind finds each child
 * by ID and passes them all to the private constructor. Because bind is the only way to get an
 * instance, a returned binding always holds every view, and a missing child makes bind throw
 * instead of returning a partial binding.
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

public final class ParticipantOperationPopBinding implements ViewBinding {
  /**
   * Held privately and handed out only through getRoot; it is the very view passed to bind, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearHandDown;

  @NonNull
  public final LinearLayout linearReleaseMute;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChangeName;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvHandDown;

  @NonNull
  public final TextView tvReleaseMute;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvTransformId;

  /**
   * Private, so instances come only from bind once all ten children have been found.
   */
  private ParticipantOperationPopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearHandDown, @NonNull LinearLayout linearReleaseMute,
      @NonNull LinearLayout llCancel, @NonNull TextView tvCancel, @NonNull TextView tvChangeName,
      @NonNull TextView tvDisplayName, @NonNull TextView tvHandDown,
      @NonNull TextView tvReleaseMute, @NonNull TextView tvRemove,
      @NonNull TextView tvTransformId) {
    this.rootView = rootView;
    this.linearHandDown = linearHandDown;
    this.linearReleaseMute = linearReleaseMute;
    this.llCancel = llCancel;
    this.tvCancel = tvCancel;
    this.tvChangeName = tvChangeName;
    this.tvDisplayName = tvDisplayName;
    this.tvHandDown = tvHandDown;
    this.tvReleaseMute = tvReleaseMute;
    this.tvRemove = tvRemove;
    this.tvTransformId = tvTransformId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's own layout attributes are not resolved against any
   * container, and the view is left unattached.
   */
  @NonNull
  public static ParticipantOperationPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantOperationPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the inflated root rather than the
    // parent; a non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.participant_operation_pop, parent, false);
    // Attachment is done by hand after inflation; asking for it with a null parent makes addView
    // throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent above stays attached.
    return bind(root);
  }

  @NonNull
  public static ParticipantOperationPopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // A break skips the return below and drops to the throw with id still holding the ID that
    // failed; e.g. if only tv_remove is absent, eight lookups pass and id ends as R.id.tv_remove.
    missingId: {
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

      id = R.id.tv_transform_id;
      TextView tvTransformId = rootView.findViewById(id);
      if (tvTransformId == null) {
        break missingId;
      }

      // The cast runs only after all ten lookups succeed, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new ParticipantOperationPopBinding((LinearLayout) rootView, linearHandDown,
          linearReleaseMute, llCancel, tvCancel, tvChangeName, tvDisplayName, tvHandDown,
          tvReleaseMute, tvRemove, tvTransformId);
    }
    // getResourceName turns the integer ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
