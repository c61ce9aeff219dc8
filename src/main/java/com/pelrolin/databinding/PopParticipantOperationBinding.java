/*
 * Binds the pop_participant_operation layout: two LinearLayouts and eight TextViews are found by
 * id and held beside the RelativeLayout root. inflate builds the tree and passes it to bind. bind
 * performs ten lookups in a fixed order and builds the instance only after all of them succeed.
 * Several ids here, such as tv_cancel, tv_hand_down, tv_name and tv_release_mute, also appear in
 * other layouts; each binding searches only its own root, so those views do not mix.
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

/**
 * Keeps only view references, each set once in the private constructor; instances come from
 * inflate or bind.
 */
public final class PopParticipantOperationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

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
  public final TextView tvHandDown;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReleaseMute;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvSetRole;

  private PopParticipantOperationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearHandDown, @NonNull LinearLayout linearReleaseMute,
      @NonNull TextView tvAllSee, @NonNull TextView tvCancel, @NonNull TextView tvChangeName,
      @NonNull TextView tvHandDown, @NonNull TextView tvName, @NonNull TextView tvReleaseMute,
      @NonNull TextView tvRemove, @NonNull TextView tvSetRole) {
    this.rootView = rootView;
    this.linearHandDown = linearHandDown;
    this.linearReleaseMute = linearReleaseMute;
    this.tvAllSee = tvAllSee;
    this.tvCancel = tvCancel;
    this.tvChangeName = tvChangeName;
    this.tvHandDown = tvHandDown;
    this.tvName = tvName;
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
  public static PopParticipantOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no container for layout params, so the root's own size
    // attributes are not applied when it is later attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopParticipantOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, so the return value is always the inflated root. With
    // attachToParent true, a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.pop_participant_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopParticipantOperationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    // Lookups run in the order of the constructor's parameters, and the first null ends the block.
    // For example, if only tv_remove is absent, eight lookups succeed, id is R.id.tv_remove at the
    // break, and no instance is made.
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

      id = R.id.tv_hand_down;
      TextView tvHandDown = rootView.findViewById(id);
      if (tvHandDown == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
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

      // The cast assumes a RelativeLayout root; a different root type throws ClassCastException
      // here, after all ten lookups have passed.
      return new PopParticipantOperationBinding((RelativeLayout) rootView, linearHandDown,
          linearReleaseMute, tvAllSee, tvCancel, tvChangeName, tvHandDown, tvName, tvReleaseMute,
          tvRemove, tvSetRole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
