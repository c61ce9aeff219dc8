/*
 * Wraps the contacts layout, whose only bound child is a PullToRefreshListView from the handmark
 * pull-to-refresh library. The inflate overloads build the tree and pass it to bind. bind finds
 * contacts_list and returns the binding, or throws if it is absent.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;

public final class ContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PullToRefreshListView contactsList;

  private ContactsBinding(@NonNull LinearLayout rootView,
      @NonNull PullToRefreshListView contactsList) {
    this.rootView = rootView;
    this.contactsList = contactsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, then added below only when attachToParent is true; parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsBinding bind(@NonNull View rootView) {
    int id;
    // There is just one lookup. Breaking out always leaves id equal to R.id.contacts_list, so a
    // failure message ends in id/contacts_list.
    missingId: {
      id = R.id.contacts_list;
      PullToRefreshListView contactsList = rootView.findViewById(id);
      if (contactsList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ContactsBinding((LinearLayout) rootView, contactsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
