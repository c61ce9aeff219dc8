/*
 * Binds the ConstraintLayout root of R.layout.meet_room_choose_first_fragment to ten typed child
 * views. Both inflate overloads inflate that layout without attaching it and hand the root to
 * bind. bind resolves the ids in a fixed order and throws a NullPointerException naming the first
 * one not found. Otherwise it passes every view to the private constructor. The class name differs
 * from the layout name, so the only link between them is the R.layout constant used in inflate.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding class for the layout file R.layout.meet_room_choose_first_fragment.
 */
@SuppressWarnings("unused")
public final class ZaltaVelChooseFirstFragmentBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to ConstraintLayout by the cast there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * rlMeCell and rlTitle are ConstraintLayouts despite their rl prefix, so the prefix is no guide
   * to the view's type.
   */
  @NonNull
  public final ConstraintLayout rlMeCell;

  @NonNull
  public final ConstraintLayout rlTitle;

  @NonNull
  public final RelativeLayout rlToCommonMeet;

  /**
   * Typed FrameLayout; the type is enforced only by the assignment in bind, so a view of another
   * class under R.id.rvBack throws ClassCastException there.
   */
  @NonNull
  public final FrameLayout rvBack;

  @NonNull
  public final TextView tvZaltaVelContain;

  @NonNull
  public final TextView tvZaltaVelName;

  @NonNull
  public final TextView tvZaltaVelNum;

  /**
   * Apart from iv_icon, this is the only id here in snake_case (tv_my_room); the other fields use
   * their camel-case id verbatim.
   */
  @NonNull
  public final TextView tvMyRoom;

  @NonNull
  public final TextView tvTitle;

  private ZaltaVelChooseFirstFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull ConstraintLayout rlMeCell,
      @NonNull ConstraintLayout rlTitle, @NonNull RelativeLayout rlToCommonMeet,
      @NonNull FrameLayout rvBack, @NonNull TextView tvZaltaVelContain,
      @NonNull TextView tvZaltaVelName, @NonNull TextView tvZaltaVelNum, @NonNull TextView tvMyRoom,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.rlMeCell = rlMeCell;
    this.rlTitle = rlTitle;
    this.rlToCommonMeet = rlToCommonMeet;
    this.rvBack = rvBack;
    this.tvZaltaVelContain = tvZaltaVelContain;
    this.tvZaltaVelName = tvZaltaVelName;
    this.tvZaltaVelNum = tvZaltaVelNum;
    this.tvMyRoom = tvMyRoom;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZaltaVelChooseFirstFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZaltaVelChooseFirstFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The returned view is the
    // layout's own root, which bind needs for its ConstraintLayout cast.
    View root = inflater.inflate(R.layout.meet_room_choose_first_fragment, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZaltaVelChooseFirstFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, and the first null ends the block; with ivIcon absent, nothing
      // else is looked up.
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // R.id.rlMeCell is one constant shared with ZaltaVelChooseItemBinding, which looks up the
      // same id in its own layout, and both expect a ConstraintLayout.
      id = R.id.rlMeCell;
      ConstraintLayout rlMeCell = rootView.findViewById(id);
      if (rlMeCell == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      ConstraintLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rlToCommonMeet;
      RelativeLayout rlToCommonMeet = rootView.findViewById(id);
      if (rlToCommonMeet == null) {
        break missingId;
      }

      id = R.id.rvBack;
      FrameLayout rvBack = rootView.findViewById(id);
      if (rvBack == null) {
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

      id = R.id.tv_my_room;
      TextView tvMyRoom = rootView.findViewById(id);
      if (tvMyRoom == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root class throws
      // ClassCastException even after all lookups succeed.
      return new ZaltaVelChooseFirstFragmentBinding((ConstraintLayout) rootView, ivIcon, rlMeCell,
          rlTitle, rlToCommonMeet, rvBack, tvZaltaVelContain, tvZaltaVelName, tvZaltaVelNum,
          tvMyRoom, tvTitle);
    }
    // Resolves the failing id to its resource name; e.g. a missing tv_my_room is reported under
    // that entry name even though the field is called tvMyRoom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
