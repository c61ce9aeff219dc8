/*
 * Binds the LinearLayout root of R.layout.meet_room_choose_item to six typed child views,
 * following the same inflate-then-bind path as the other bindings. bind checks each id in turn and
 * throws a NullPointerException naming the first one missing, so a returned instance has every
 * field set. It shares the rlMeCell, tvZaltaVelContain, tvZaltaVelName and tvZaltaVelNum id
 * constants with ZaltaVelChooseFirstFragmentBinding. Each binding searches only the root it is
 * given and that root's descendants.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding class for the layout file R.layout.meet_room_choose_item.
 */
@SuppressWarnings("unused")
public final class ZaltaVelChooseItemBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to LinearLayout by the cast there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRoomIcon;

  /**
   * Same id and type as ZaltaVelChooseFirstFragmentBinding.rlMeCell. Changing the view class in
   * one layout but not the other makes only that layout's bind throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rlMeCell;

  @NonNull
  public final TextView tvDepartmentName;

  @NonNull
  public final TextView tvZaltaVelContain;

  @NonNull
  public final TextView tvZaltaVelName;

  @NonNull
  public final TextView tvZaltaVelNum;

  /**
   * Private so that instances come only from bind, after every argument has been null-checked.
   * Arguments must stay in the order of the new call.
   */
  private ZaltaVelChooseItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRoomIcon, @NonNull ConstraintLayout rlMeCell,
      @NonNull TextView tvDepartmentName, @NonNull TextView tvZaltaVelContain,
      @NonNull TextView tvZaltaVelName, @NonNull TextView tvZaltaVelNum) {
    this.rootView = rootView;
    this.ivRoomIcon = ivRoomIcon;
    this.rlMeCell = rlMeCell;
    this.tvDepartmentName = tvDepartmentName;
    this.tvZaltaVelContain = tvZaltaVelContain;
    this.tvZaltaVelName = tvZaltaVelName;
    this.tvZaltaVelNum = tvZaltaVelNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZaltaVelChooseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZaltaVelChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the item's own root, not parent, and it can
    // be cast in bind.
    View root = inflater.inflate(R.layout.meet_room_choose_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZaltaVelChooseItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The first missing view ends the search; e.g. with ivRoomIcon absent, rlMeCell and the
      // views after it are never looked up.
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

      // The cast requires the bound view to be a LinearLayout; any other root class throws
      // ClassCastException here.
      return new ZaltaVelChooseItemBinding((LinearLayout) rootView, ivRoomIcon, rlMeCell,
          tvDepartmentName, tvZaltaVelContain, tvZaltaVelName, tvZaltaVelNum);
    }
    // id is the one whose lookup just failed, resolved to its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
