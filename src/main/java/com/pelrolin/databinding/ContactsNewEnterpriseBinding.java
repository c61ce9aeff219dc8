/*
 * Inflates or accepts the contacts_new_enterprise view tree, finds five child views in it by ID
 * and keeps them, with the LinearLayout root, in public final fields. Both inflate overloads end
 * in bind, and bind is the only caller of the private constructor, so every instance has each
 * field found and non-null. If any ID is missing from the tree, bind throws instead of returning a
 * partly filled object.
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

/**
 * Fields are set once and never reassigned, so callers read the views straight from them.
 */
public final class ContactsNewEnterpriseBinding implements ViewBinding {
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

  private ContactsNewEnterpriseBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactsListNew, @NonNull RelativeLayout rlToContact,
      @NonNull RelativeLayout rvBack, @NonNull TextView tvContacts, @NonNull TextView tvTitle) {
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
  public static ContactsNewEnterpriseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root has none
    // until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsNewEnterpriseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies matching layout params here; attaching happens in the next step, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.contacts_new_enterprise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsNewEnterpriseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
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

      // The root passed in must be a LinearLayout, or this cast throws ClassCastException.
      return new ContactsNewEnterpriseBinding((LinearLayout) rootView, contactsListNew,
          rlToContact, rvBack, tvContacts, tvTitle);
    }
    // id still holds the last ID tried, so the message names the first missing view in lookup
    // order. For example, with rvBack and tvTitle both absent it reports rvBack, in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
