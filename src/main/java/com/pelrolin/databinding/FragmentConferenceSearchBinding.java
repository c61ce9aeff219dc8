/*
 * Captures the seven required views of the fragment_conference_search layout, under a LinearLayout
 * root, as final fields of one holder. The static inflate methods build the view tree and hand it
 * to bind. bind resolves each id in turn, and the first unresolved id ends the process with a
 * NullPointerException carrying its resource name. The holder performs no further lookups, so
 * views later added to or replaced in the tree are not reflected in its fields.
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

public final class FragmentConferenceSearchBinding implements ViewBinding {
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

  /**
   * Must be an EditText or a subclass in the layout, because bind assigns findViewById's generic
   * result to this type.
   */
  @NonNull
  public final EditText searchEditMeet;

  @NonNull
  public final TextView tvCancel;

  private FragmentConferenceSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTv, @NonNull ImageView ivDelete, @NonNull ImageView ivSearch,
      @NonNull RecyclerView recyclerContact, @NonNull RelativeLayout rlSearch,
      @NonNull EditText searchEditMeet, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.recyclerContact = recyclerContact;
    this.rlSearch = rlSearch;
    this.searchEditMeet = searchEditMeet;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root's layout_ attributes
   * are not turned into layout params.
   */
  @NonNull
  public static FragmentConferenceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConferenceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conference_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConferenceSearchBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // The success return sits inside the labeled block, so control falls out of the block only
    // through a break, and the code after it runs only for a missing view.
    missingId: {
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

      id = R.id.recycler_contact;
      RecyclerView recyclerContact = rootView.findViewById(id);
      if (recyclerContact == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }

      // A view with this id that is not an EditText throws ClassCastException at this assignment
      // instead of reaching the missing-view path.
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

      return new FragmentConferenceSearchBinding((LinearLayout) rootView, emptyTv, ivDelete,
          ivSearch, recyclerContact, rlSearch, searchEditMeet, tvCancel);
    }
    // Example: a tree containing every view but tvCancel passes six lookups and then reports
    // tvCancel's resource name; the root cast is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
