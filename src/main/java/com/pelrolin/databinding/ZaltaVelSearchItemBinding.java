/*
 * Binds the meet_room_search_item layout, whose root is a ConstraintLayout, to seven required
 * children: an ImageView, a nested ConstraintLayout and five TextViews. Both inflate overloads
 * hand the new root to bind, and bind can also be called directly on an existing view. bind checks
 * the ids in a fixed order and throws NullPointerException naming the first one it cannot find.
 * Unlike the LinearLayout-rooted bindings, getRoot here returns a ConstraintLayout.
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

public final class ZaltaVelSearchItemBinding implements ViewBinding {
  /**
   * Stored with its concrete type, so getRoot can return ConstraintLayout without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRoomIcon;

  /**
   * Found by its own id. findViewById also matches rootView itself, so if the root carried this
   * id, this field would be the root.
   */
  @NonNull
  public final ConstraintLayout rlMeCell;

  @NonNull
  public final TextView tvDepartTitle;

  @NonNull
  public final TextView tvDepartmentName;

  @NonNull
  public final TextView tvZaltaVelContain;

  @NonNull
  public final TextView tvZaltaVelName;

  @NonNull
  public final TextView tvZaltaVelNum;

  private ZaltaVelSearchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivRoomIcon, @NonNull ConstraintLayout rlMeCell,
      @NonNull TextView tvDepartTitle, @NonNull TextView tvDepartmentName,
      @NonNull TextView tvZaltaVelContain, @NonNull TextView tvZaltaVelName,
      @NonNull TextView tvZaltaVelNum) {
    this.rootView = rootView;
    this.ivRoomIcon = ivRoomIcon;
    this.rlMeCell = rlMeCell;
    this.tvDepartTitle = tvDepartTitle;
    this.tvDepartmentName = tvDepartmentName;
    this.tvZaltaVelContain = tvZaltaVelContain;
    this.tvZaltaVelName = tvZaltaVelName;
    this.tvZaltaVelNum = tvZaltaVelNum;
  }

  /**
   * This override narrows the return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZaltaVelSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZaltaVelSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater give the root layout params suited to that container. Attaching
    // happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.meet_room_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZaltaVelSearchItemBinding bind(@NonNull View rootView) {
    int id;
    // If tvZaltaVelName is missing, the four lookups before it succeed, id stays
    // R.id.tvZaltaVelName, and tvZaltaVelNum is never checked.
    missingId: {
      id = R.id.ivRoomIcon;
      ImageView ivRoomIcon = rootView.findViewById(id);
      if (ivRoomIcon == null) {
        break missingId;
      }

      id = R.id.rlMeCell;
      ConstraintLayout rlMeCell = rootView.findViewById(id);
      if (rlMeCell == null) {
        break missingId;
      }

      id = R.id.tvDepartTitle;
      TextView tvDepartTitle = rootView.findViewById(id);
      if (tvDepartTitle == null) {
        break missingId;
      }

      id = R.id.tvDepartmentName;
      TextView tvDepartmentName = rootView.findViewById(id);
      if (tvDepartmentName == null) {
        break missingId;
      }

      id = R.id.tvZaltaVelContain;
      TextView tvZaltaVelContain = rootView.findViewById(id);
      if (tvZaltaVelContain == null) {
        break missingId;
      }

      id = R.id.tvZaltaVelName;
      TextView tvZaltaVelName = rootView.findViewById(id);
      if (tvZaltaVelName == null) {
        break missingId;
      }

      id = R.id.tvZaltaVelNum;
      TextView tvZaltaVelNum = rootView.findViewById(id);
      if (tvZaltaVelNum == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other class throws ClassCastException here.
      return new ZaltaVelSearchItemBinding((ConstraintLayout) rootView, ivRoomIcon, rlMeCell,
          tvDepartTitle, tvDepartmentName, tvZaltaVelContain, tvZaltaVelName, tvZaltaVelNum);
    }
    // Builds the message from the resource name of the id that failed. This line is unreachable
    // when every view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
