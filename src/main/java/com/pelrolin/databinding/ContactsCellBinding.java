/*
 * Binds the contacts_cell layout. A RelativeLayout root holds two TextViews, contact_avatar and
 * contact_name, which bind resolves by id. The inflate overloads create the tree and delegate to
 * bind. The private constructor runs only after both lookups succeed.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactsCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contactAvatar;

  @NonNull
  public final TextView contactName;

  private ContactsCellBinding(@NonNull RelativeLayout rootView, @NonNull TextView contactAvatar,
      @NonNull TextView contactName) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only provides LayoutParams. The explicit addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contacts_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contact_avatar is found as a TextView, not an ImageView. Its id is stored first so that a
      // failed lookup can be reported.
      id = R.id.contact_avatar;
      TextView contactAvatar = rootView.findViewById(id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      // Reached only when both views exist. The cast throws ClassCastException if the root is not
      // a RelativeLayout.
      return new ContactsCellBinding((RelativeLayout) rootView, contactAvatar, contactName);
    }
    // If contact_avatar exists but contact_name does not, id holds R.id.contact_name and the
    // message ends in id/contact_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
