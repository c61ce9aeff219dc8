/*
 * Wraps the contacts_new_meet_choose view tree: inflate creates it, and bind finds eight required
 * child views by ID and stores them, with the LinearLayout root, in final fields. Compared with
 * the meet binding, it adds an empty-state text view and a list container, and rlToContact is a
 * RelativeLayout instead of a ConstraintLayout. Any missing ID aborts bind with a
 * NullPointerException that names that ID, so a returned instance never holds a null view.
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

public final class ContactsNewMeetChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView contactListMeet;

  /**
   * Found under the ID empty_tv, so the field name and the resource name are spelled differently.
   */
  @NonNull
  public final TextView emptyTv;

  /**
   * Looked up after emptyTv and before rlToContact; if several IDs are missing, this order decides
   * which one the error names.
   */
  @NonNull
  public final RelativeLayout rlListContainer;

  @NonNull
  public final RelativeLayout rlToContact;

  @NonNull
  public final FrameLayout rvBack;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  private ContactsNewMeetChooseBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactListMeet, @NonNull TextView emptyTv,
      @NonNull RelativeLayout rlListContainer, @NonNull RelativeLayout rlToContact,
      @NonNull FrameLayout rvBack, @NonNull TextView tvContacts, @NonNull TextView tvSure,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contactListMeet = contactListMeet;
    this.emptyTv = emptyTv;
    this.rlListContainer = rlListContainer;
    this.rlToContact = rlToContact;
    this.rvBack = rvBack;
    this.tvContacts = tvContacts;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsNewMeetChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller gets a detached root without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsNewMeetChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contacts_new_meet_choose, parent, false);
    // Runs only after inflation succeeded. A null parent combined with true fails at addView, so
    // callers that attach must pass the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsNewMeetChooseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // findViewById searches the root and its descendants, so every view must sit inside this tree;
    // a view with the same ID elsewhere in the window is not found.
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

      id = R.id.tvContacts;
      TextView tvContacts = rootView.findViewById(id);
      if (tvContacts == null) {
        break missingId;
      }

      // The ID is tv_sure, unlike tvSure in the meet layout, so renaming either resource affects
      // only its own binding.
      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Nine arguments, several of the same widget type, must line up with the constructor's
      // parameter order.
      return new ContactsNewMeetChooseBinding((LinearLayout) rootView, contactListMeet, emptyTv,
          rlListContainer, rlToContact, rvBack, tvContacts, tvSure, tvTitle);
    }
    // Example: if only rvBack is missing, the loop breaks with id set to R.id.rvBack, and the
    // message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
