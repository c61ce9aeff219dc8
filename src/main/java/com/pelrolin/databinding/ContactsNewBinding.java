/*
 * Wraps the contacts_new layout: a ListView, two RelativeLayouts and two TextViews under a
 * LinearLayout root. The inflate overloads create the tree and delegate to bind. bind looks up the
 * five children by id and calls the private constructor only once every lookup has succeeded.
 * Otherwise it throws, naming the first missing id.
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

public final class ContactsNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView contactsListNew;

  @NonNull
  public final RelativeLayout rlToContact;

  @NonNull
  public final RelativeLayout rvBack;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvTitle;

  private ContactsNewBinding(@NonNull LinearLayout rootView, @NonNull ListView contactsListNew,
      @NonNull RelativeLayout rlToContact, @NonNull RelativeLayout rvBack,
      @NonNull TextView tvContacts, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contactsListNew = contactsListNew;
    this.rlToContact = rlToContact;
    this.rvBack = rvBack;
    this.tvContacts = tvContacts;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation. The following addView does it when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.contacts_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsNewBinding bind(@NonNull View rootView) {
    int id;
    // Recording each id before its lookup lets one shared exit report the failing view. The order
    // is contacts_list_new, rlToContact, rvBack, tvContacts, tvTitle.
    missingId: {
      // R.id.contacts_list_new is also looked up by the contacts_meet_search binding. Each lookup
      // searches only under its own rootView.
      id = R.id.contacts_list_new;
      ListView contactsListNew = rootView.findViewById(id);
      if (contactsListNew == null) {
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

      // The cast throws ClassCastException when the root is not a LinearLayout, even if all five
      // children were found.
      return new ContactsNewBinding((LinearLayout) rootView, contactsListNew, rlToContact, rvBack,
          tvContacts, tvTitle);
    }
    // For example, if rvBack is missing, id is R.id.rvBack when control reaches here, and the
    // exception text ends in id/rvBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
