/*
 * Gives typed access to the contacts_in_meet_choose layout, which holds a ListView, an empty-state
 * TextView, three RelativeLayouts and four other TextViews. The inflate overloads build the tree
 * and pass it to bind. bind looks each view up by id in a fixed order and constructs the binding
 * only when all nine are found. A missing view ends in a NullPointerException naming its id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactsInMeetChooseBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same View given to bind.
   */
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

  @NonNull
  public final RelativeLayout rvBack;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvNextLevel;

  @NonNull
  public final TextView tvTitle;

  private ContactsInMeetChooseBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactListMeet, @NonNull TextView emptyTv,
      @NonNull RelativeLayout rlListContainer, @NonNull RelativeLayout rlToContact,
      @NonNull RelativeLayout rvBack, @NonNull TextView tvClose, @NonNull TextView tvContacts,
      @NonNull TextView tvNextLevel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contactListMeet = contactListMeet;
    this.emptyTv = emptyTv;
    this.rlListContainer = rlListContainer;
    this.rlToContact = rlToContact;
    this.rvBack = rvBack;
    this.tvClose = tvClose;
    this.tvContacts = tvContacts;
    this.tvNextLevel = tvNextLevel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsInMeetChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsInMeetChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply LayoutParams. attachToParent true
    // requires a non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.contacts_in_meet_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsInMeetChooseBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching. A break therefore reports the first missing view
    // in the order contactListMeet, empty_tv, rlListContainer, rlToContact, rvBack, tvClose,
    // tvContacts, tvNextLevel, tvTitle.
    missingId: {
      id = R.id.contactListMeet;
      ListView contactListMeet = rootView.findViewById(id);
      if (contactListMeet == null) {
        break missingId;
      }

      // R.id.empty_tv is a single app-wide constant that the contacts_meet_search binding also
      // looks up. findViewById returns the first match under rootView, so only the lookup's scope
      // tells the two apart.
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
      RelativeLayout rvBack = rootView.findViewById(id);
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

      id = R.id.tvNextLevel;
      TextView tvNextLevel = rootView.findViewById(id);
      if (tvNextLevel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after all nine lookups, so a wrongly typed root surfaces as
      // ClassCastException only once every child has been found.
      return new ContactsInMeetChooseBinding((LinearLayout) rootView, contactListMeet, emptyTv,
          rlListContainer, rlToContact, rvBack, tvClose, tvContacts, tvNextLevel, tvTitle);
    }
    // For example, if tvClose is absent but everything before it is present, id holds R.id.tvClose
    // and the message ends in id/tvClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
