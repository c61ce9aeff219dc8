/*
 * Binds the contacts_search view tree: a list, an empty-state text, two image views, a search
 * container, an edit field and a cancel text, all children of a LinearLayout root. inflate builds
 * the tree and hands it to bind. bind checks each ID in a fixed order and either returns a fully
 * filled instance or throws, naming the first ID not found. Views are only looked up and stored;
 * no listeners or text are set here.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactsSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under contacts_list_new, the same ID the enterprise binding uses. Each bind searches
   * only its own root's subtree, so reusing the ID across layouts does not make them clash.
   */
  @NonNull
  public final ListView contactsListNew;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  /**
   * Typed as EditText; a plain TextView under search_edit would fail the assignment in bind.
   */
  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView tvCancel;

  private ContactsSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactsListNew, @NonNull TextView emptyTv, @NonNull ImageView ivDelete,
      @NonNull ImageView ivSearch, @NonNull RelativeLayout rlSearch,
      @NonNull EditText searchEdit, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.contactsListNew = contactsListNew;
    this.emptyTv = emptyTv;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.rlSearch = rlSearch;
    this.searchEdit = searchEdit;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation; the caller must add getRoot() to a container before it
    // is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout params from that parent without
    // attaching it, so attachment can happen in the single addView call below.
    View root = inflater.inflate(R.layout.contacts_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsSearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // The id variable lives outside the labeled block so that its last value is still readable
    // after a break.
    missingId: {
      id = R.id.contacts_list_new;
      ListView contactsListNew = rootView.findViewById(id);
      if (contactsListNew == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      TextView emptyTv = rootView.findViewById(id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.search_edit;
      // If the tree has more than one view with this ID, findViewById returns the first match it
      // finds, not necessarily the one meant.
      EditText searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      // Casting the root to LinearLayout is the only type check on the root itself; the child
      // views were already checked when they were assigned.
      return new ContactsSearchBinding((LinearLayout) rootView, contactsListNew, emptyTv, ivDelete,
          ivSearch, rlSearch, searchEdit, tvCancel);
    }
    // The thrown NullPointerException carries the readable resource name rather than the raw
    // integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
