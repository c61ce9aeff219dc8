/*
 * Binds the contacts_meet_search layout, a LinearLayout root holding a ListView, a search
 * EditText, two ImageViews, a RelativeLayout and two TextViews. The inflate overloads create the
 * tree and hand it to bind. bind resolves the seven children by id and returns a binding whose
 * fields are all non-null, or throws naming the first id it could not find.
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

public final class ContactsMeetSearchBinding implements ViewBinding {
  /**
   * Private, returned by getRoot, and identical to the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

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

  @NonNull
  public final EditText searchEditMeet;

  @NonNull
  public final TextView tvCancel;

  private ContactsMeetSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ListView contactsListNew, @NonNull TextView emptyTv, @NonNull ImageView ivDelete,
      @NonNull ImageView ivSearch, @NonNull RelativeLayout rlSearch,
      @NonNull EditText searchEditMeet, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.contactsListNew = contactsListNew;
    this.emptyTv = emptyTv;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.rlSearch = rlSearch;
    this.searchEditMeet = searchEditMeet;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsMeetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsMeetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching depends only on attachToParent. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.contacts_meet_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsMeetSearchBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each search, so the failure path knows which view was missing. The
    // checks run in the order contacts_list_new, empty_tv, ivDelete, ivSearch, rlSearch,
    // search_edit_meet, tvCancel.
    missingId: {
      id = R.id.contacts_list_new;
      ListView contactsListNew = rootView.findViewById(id);
      if (contactsListNew == null) {
        break missingId;
      }

      // The same R.id.empty_tv constant is used by the contacts_in_meet_choose binding. Here it is
      // resolved only within this layout's rootView.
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

      id = R.id.search_edit_meet;
      EditText searchEditMeet = rootView.findViewById(id);
      if (searchEditMeet == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      // Runs only when all seven lookups succeeded. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ContactsMeetSearchBinding((LinearLayout) rootView, contactsListNew, emptyTv,
          ivDelete, ivSearch, rlSearch, searchEditMeet, tvCancel);
    }
    // With contacts_list_new found but empty_tv missing, id equals R.id.empty_tv, so the message
    // ends in id/empty_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
