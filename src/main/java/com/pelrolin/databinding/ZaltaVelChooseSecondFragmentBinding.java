/*
 * Inflates and binds the meet_room_choose_second_fragment layout; the layout name differs from the
 * class name, so edits to these views belong in that layout file. The root is a LinearLayout, and
 * the eight required children are a ListView, a FrameLayout, two RelativeLayouts and four
 * TextViews. Callers get an instance from inflate, which builds the tree and then calls bind, or
 * from bind on an existing root. bind stops at the first missing id and throws
 * NullPointerException naming it.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ZaltaVelChooseSecondFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView contactListMeet;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final RelativeLayout rlListContainer;

  @NonNull
  public final RelativeLayout rlToContact;

  /**
   * Typed FrameLayout. If the layout declares another class for this id, bind fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final FrameLayout rvBack;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, once all eight children have been found, so none of these arguments is
   * null.
   */
  private ZaltaVelChooseSecondFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactListMeet, @NonNull TextView emptyTv,
      @NonNull RelativeLayout rlListContainer, @NonNull RelativeLayout rlToContact,
      @NonNull FrameLayout rvBack, @NonNull TextView tvClose, @NonNull TextView tvContacts,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contactListMeet = contactListMeet;
    this.emptyTv = emptyTv;
    this.rlListContainer = rlListContainer;
    this.rlToContact = rlToContact;
    this.rvBack = rvBack;
    this.tvClose = tvClose;
    this.tvContacts = tvContacts;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZaltaVelChooseSecondFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZaltaVelChooseSecondFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource used here is meet_room_choose_second_fragment. attachToRoot is false so
    // that bind receives this layout's root rather than parent, and an attach request with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.meet_room_choose_second_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZaltaVelChooseSecondFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in the order contactListMeet, empty_tv, rlListContainer, rlToContact,
    // rvBack, tvClose, tvContacts, tvTitle. If rlToContact is missing, the error names it, and the
    // last four are never looked up.
    missingId: {
      id = R.id.contactListMeet;
      ListView contactListMeet = rootView.findViewById(id);
      if (contactListMeet == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      TextView emptyTv = rootView.findViewById(id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.rlListContainer;
      RelativeLayout rlListContainer = rootView.findViewById(id);
      if (rlListContainer == null) {
        break missingId;
      }

      id = R.id.rlToContact;
      RelativeLayout rlToContact = rootView.findViewById(id);
      if (rlToContact == null) {
        break missingId;
      }

      id = R.id.rvBack;
      FrameLayout rvBack = rootView.findViewById(id);
      if (rvBack == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvContacts;
      TextView tvContacts = rootView.findViewById(id);
      if (tvContacts == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other root
      // type.
      return new ZaltaVelChooseSecondFragmentBinding((LinearLayout) rootView, contactListMeet,
          emptyTv, rlListContainer, rlToContact, rvBack, tvClose, tvContacts, tvTitle);
    }
    // Resolves the id left by the failed lookup to its resource name, giving the exception a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
