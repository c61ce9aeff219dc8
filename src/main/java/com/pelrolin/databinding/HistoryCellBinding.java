/*
 * Binds the history_cell layout, whose root is a SwipeLayout, to a holder of a delete text,
 * address, contact and date texts, a call-state image and the rl_item relative layout. inflate
 * builds the tree, and bind looks up the six children by id in order, throwing on the first that
 * is absent. getRoot and the swipeLayout field return one and the same object.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.pelrolin.R;

public final class HistoryCellBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final TextView btnHistoryDelete;

  @NonNull
  public final TextView cellAddress;

  @NonNull
  public final ImageView cellCallState;

  @NonNull
  public final TextView cellContact;

  @NonNull
  public final TextView cellDate;

  @NonNull
  public final RelativeLayout rlItem;

  /**
   * Same object as rootView, so no id lookup can fail for it.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  private HistoryCellBinding(@NonNull SwipeLayout rootView, @NonNull TextView btnHistoryDelete,
      @NonNull TextView cellAddress, @NonNull ImageView cellCallState,
      @NonNull TextView cellContact, @NonNull TextView cellDate, @NonNull RelativeLayout rlItem,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.btnHistoryDelete = btnHistoryDelete;
    this.cellAddress = cellAddress;
    this.cellCallState = cellCallState;
    this.cellContact = cellContact;
    this.cellDate = cellDate;
    this.rlItem = rlItem;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; with attachToParent false, the caller adds the
    // root itself.
    View root = inflater.inflate(R.layout.history_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryCellBinding bind(@NonNull View rootView) {
    int id;
    // If rl_item is the only absent id, the five earlier lookups succeed and id ends as
    // R.id.rl_item when the block breaks.
    missingId: {
      id = R.id.btn_history_delete;
      TextView btnHistoryDelete = rootView.findViewById(id);
      if (btnHistoryDelete == null) {
        break missingId;
      }

      id = R.id.cell_address;
      TextView cellAddress = rootView.findViewById(id);
      if (cellAddress == null) {
        break missingId;
      }

      id = R.id.cell_call_state;
      ImageView cellCallState = rootView.findViewById(id);
      if (cellCallState == null) {
        break missingId;
      }

      id = R.id.cell_contact;
      TextView cellContact = rootView.findViewById(id);
      if (cellContact == null) {
        break missingId;
      }

      id = R.id.cell_date;
      TextView cellDate = rootView.findViewById(id);
      if (cellDate == null) {
        break missingId;
      }

      id = R.id.rl_item;
      RelativeLayout rlItem = rootView.findViewById(id);
      if (rlItem == null) {
        break missingId;
      }

      // The root view itself is the swipe layout.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      // The root is cast to SwipeLayout twice, here and just above, so a different root type fails
      // before any holder is built.
      return new HistoryCellBinding((SwipeLayout) rootView, btnHistoryDelete, cellAddress,
          cellCallState, cellContact, cellDate, rlItem, swipeLayout);
    }
    // Reached only by a break; getResourceName turns the stored id into the name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
