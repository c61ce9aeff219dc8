/*
 * Binds the contacts_new_meet view tree to six typed child-view fields plus its LinearLayout root.
 * The inflate overloads create the tree and pass it to bind. bind looks up every ID under the root
 * and builds the instance only when all of them are found. The field types differ from the
 * similarly named fields in the enterprise binding: rlToContact is a ConstraintLayout and rvBack
 * is a FrameLayout, and each must match the view class in this layout.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactsNewMeetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView contactListMeet;

  /**
   * Declared as ConstraintLayout here. If the view under this ID has another class, the typed
   * assignment in bind throws ClassCastException rather than reaching the missing-view error.
   */
  @NonNull
  public final ConstraintLayout rlToContact;

  @NonNull
  public final FrameLayout rvBack;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  private ContactsNewMeetBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactListMeet, @NonNull ConstraintLayout rlToContact,
      @NonNull FrameLayout rvBack, @NonNull TextView tvContacts, @NonNull TextView tvSure,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contactListMeet = contactListMeet;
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
  public static ContactsNewMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsNewMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that adding it to the parent happens in exactly one
    // place, the branch below, and never twice.
    View root = inflater.inflate(R.layout.contacts_new_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsNewMeetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Lookups follow the constructor's parameter order, and a null result at any step skips all
    // later lookups.
    missingId: {
      id = R.id.contactListMeet;
      ListView contactListMeet = rootView.findViewById(id);
      if (contactListMeet == null) {
        break missingId;
      }

      id = R.id.rlToContact;
      ConstraintLayout rlToContact = rootView.findViewById(id);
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

      // This layout uses the ID tvSure, while the choose layout uses tv_sure for a field with the
      // same name.
      id = R.id.tvSure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must stay in constructor order; tvContacts, tvSure and tvTitle share a type, so
      // swapping them would still compile but bind the wrong views.
      return new ContactsNewMeetBinding((LinearLayout) rootView, contactListMeet, rlToContact,
          rvBack, tvContacts, tvSure, tvTitle);
    }
    // getResourceName turns the last ID tried into a readable package:id/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
