/*
 * Binds the fragment_virtual layout, rooted in a FrameLayout, to a holder of two frames, a
 * SELBEMEXView, a RecyclerView, a mirror switch and two text views. The static inflate methods
 * build the tree and pass its root to bind. bind resolves the seven ids in order and stops at the
 * first one that is absent. Only a full set of views reaches the private constructor, so each
 * public field is filled for the holder's whole life.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selbemex.SELBEMEXView;
import com.pelrolin.R;

public final class FragmentVirtualBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameAdd;

  @NonNull
  public final FrameLayout frameNone;

  @NonNull
  public final SELBEMEXView localView;

  /**
   * Handed over as found; nothing here sets an adapter or a layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerBackground;

  @NonNull
  public final Switch switchMirror;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvRemove;

  private FragmentVirtualBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameAdd,
      @NonNull FrameLayout frameNone, @NonNull SELBEMEXView localView,
      @NonNull RecyclerView recyclerBackground, @NonNull Switch switchMirror,
      @NonNull TextView tvClose, @NonNull TextView tvRemove) {
    this.rootView = rootView;
    this.frameAdd = frameAdd;
    this.frameNone = frameNone;
    this.localView = localView;
    this.recyclerBackground = recyclerBackground;
    this.switchMirror = switchMirror;
    this.tvClose = tvClose;
    this.tvRemove = tvRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVirtualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVirtualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never given to the inflater. Passing false here and calling addView below
    // ends the same way for a non-null parent, and it ensures bind always receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_virtual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVirtualBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is read after the block only when a view was not
    // found.
    int id;
    missingId: {
      id = R.id.frame_add;
      FrameLayout frameAdd = rootView.findViewById(id);
      if (frameAdd == null) {
        break missingId;
      }

      id = R.id.frame_none;
      FrameLayout frameNone = rootView.findViewById(id);
      if (frameNone == null) {
        break missingId;
      }

      id = R.id.local_view;
      // If the view with this id is not a SELBEMEXView, the assignment throws ClassCastException
      // instead of being reported as missing.
      SELBEMEXView localView = rootView.findViewById(id);
      if (localView == null) {
        break missingId;
      }

      id = R.id.recycler_background;
      RecyclerView recyclerBackground = rootView.findViewById(id);
      if (recyclerBackground == null) {
        break missingId;
      }

      id = R.id.switch_mirror;
      Switch switchMirror = rootView.findViewById(id);
      if (switchMirror == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView tvRemove = rootView.findViewById(id);
      if (tvRemove == null) {
        break missingId;
      }

      // rootView must be the FrameLayout root of this layout; any other view type fails the cast
      // with ClassCastException.
      return new FragmentVirtualBinding((FrameLayout) rootView, frameAdd, frameNone, localView,
          recyclerBackground, switchMirror, tvClose, tvRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
