/*
 * Holds typed references to the views of the pop_participant_operation_me layout, so callers reach
 * them without repeated lookups. Both inflate overloads build the view tree from that layout and
 * pass its root to bind. bind finds all eleven child views by ID and only then builds the
 * instance; it can also be called directly on a root inflated elsewhere. The root must be a
 * RelativeLayout and every listed ID must be present, or bind throws. All fields are final, so the
 * references never change once the binding exists.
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

public final class PopParticipantOperationMeBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose RelativeLayout return type relies on the cast
   * made in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearHandDown;

  @NonNull
  public final LinearLayout linearPick;

  @NonNull
  public final LinearLayout linearReleaseMute;

  @NonNull
  public final LinearLayout llAllSee;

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
  public final TextView tvPick;

  @NonNull
  public final TextView tvReleaseMute;

  /**
   * Private so that instances come only from bind, after every child lookup has returned a
   * non-null view.
   */
  private PopParticipantOperationMeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearHandDown, @NonNull LinearLayout linearPick,
      @NonNull LinearLayout linearReleaseMute, @NonNull LinearLayout llAllSee,
      @NonNull TextView tvAllSee, @NonNull TextView tvCancel, @NonNull TextView tvChangeName,
      @NonNull TextView tvHandDown, @NonNull TextView tvName, @NonNull TextView tvPick,
      @NonNull TextView tvReleaseMute) {
    this.rootView = rootView;
    this.linearHandDown = linearHandDown;
    this.linearPick = linearPick;
    this.linearReleaseMute = linearReleaseMute;
    this.llAllSee = llAllSee;
    this.tvAllSee = tvAllSee;
    this.tvCancel = tvCancel;
    this.tvChangeName = tvChangeName;
    this.tvHandDown = tvHandDown;
    this.tvName = tvName;
    this.tvPick = tvPick;
    this.tvReleaseMute = tvReleaseMute;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater creates no layout params for the root and attaches it nowhere,
   * so the caller must add getRoot() to a container later.
   */
  @NonNull
  public static PopParticipantOperationMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopParticipantOperationMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it.
    // attachToRoot stays false so inflate returns this layout's root rather than the parent, and
    // bind then receives the right view.
    View root = inflater.inflate(R.layout.pop_participant_operation_me, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopParticipantOperationMeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view is reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return. For example, if tv_pick is
    // absent, the first nine lookups succeed, id is left at R.id.tv_pick, and the exception names
    // it in package:id/tv_pick form.
    missingId: {
      id = R.id.linear_hand_down;
      LinearLayout linearHandDown = rootView.findViewById(id);
      if (linearHandDown == null) {
        break missingId;
      }

      id = R.id.linear_pick;
      LinearLayout linearPick = rootView.findViewById(id);
      if (linearPick == null) {
        break missingId;
      }

      id = R.id.linear_release_mute;
      LinearLayout linearReleaseMute = rootView.findViewById(id);
      if (linearReleaseMute == null) {
        break missingId;
      }

      id = R.id.ll_all_see;
      LinearLayout llAllSee = rootView.findViewById(id);
      if (llAllSee == null) {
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

      // The cast throws ClassCastException when the given root is not a RelativeLayout, even if
      // every child was found.
      return new PopParticipantOperationMeBinding((RelativeLayout) rootView, linearHandDown,
          linearPick, linearReleaseMute, llAllSee, tvAllSee, tvCancel, tvChangeName, tvHandDown,
          tvName, tvPick, tvReleaseMute);
    }
    // Reached only through a break, so id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
