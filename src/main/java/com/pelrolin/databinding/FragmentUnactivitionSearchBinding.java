/*
 * View binding for the fragment_unactivition_search layout with a LinearLayout root. inflate
 * always inflates without attaching, adds the view to the parent when asked, and delegates to
 * bind. bind finds eight required child views by id, including the search field, the RecyclerView
 * and the empty-state text, in a fixed order. It returns a binding holding all of them, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentUnactivitionSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView recyclerContact;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RelativeLayout rvBack;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView tvTitle;

  private FragmentUnactivitionSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTv, @NonNull ImageView ivDelete, @NonNull ImageView ivSearch,
      @NonNull RecyclerView recyclerContact, @NonNull RelativeLayout rlSearch,
      @NonNull RelativeLayout rvBack, @NonNull EditText searchEdit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.recyclerContact = recyclerContact;
    this.rlSearch = rlSearch;
    this.rvBack = rvBack;
    this.searchEdit = searchEdit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnactivitionSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnactivitionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added manually if attachToParent is true; parent must be non-null
    // in that case.
    View root = inflater.inflate(R.layout.fragment_unactivition_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnactivitionSearchBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name
    int id;
    // Every lookup sets id before searching and breaks out on null, so leaving the block early
    // always means the view with the current id is absent.
    missingId: {
      id = R.id.empty_tv;
      TextView emptyTv = rootView.findViewById(R.id.empty_tv);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(R.id.ivDelete);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = rootView.findViewById(R.id.ivSearch);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.recycler_contact;
      // A view with this id that is not a RecyclerView fails with a ClassCastException from the
      // generic findViewById, not the missing-view error.
      RecyclerView recyclerContact = rootView.findViewById(R.id.recycler_contact);
      if (recyclerContact == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = rootView.findViewById(R.id.rlSearch);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rvBack;
      RelativeLayout rvBack = rootView.findViewById(R.id.rvBack);
      if (rvBack == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = rootView.findViewById(R.id.search_edit);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeed; the root must be a LinearLayout for the cast
      // to pass.
      return new FragmentUnactivitionSearchBinding((LinearLayout) rootView, emptyTv, ivDelete,
          ivSearch, recyclerContact, rlSearch, rvBack, searchEdit, tvTitle);
    }
    // Reports the failing view by resource name; for example, if search_edit is absent, the six
    // views before it were found and the message names search_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
