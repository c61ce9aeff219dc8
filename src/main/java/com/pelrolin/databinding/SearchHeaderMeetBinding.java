/*
 * Binds the search_header_meet layout, a RelativeLayout root holding an image, a nested
 * RelativeLayout and a TextView. Here search_edit is a TextView, unlike the EditText in the plain
 * search header binding. The inflate overloads inflate the layout and call bind. bind checks the
 * three children in order and throws on the first one missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class SearchHeaderMeetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final TextView searchEdit;

  /**
   * Private, so only bind creates instances, always with all three children present.
   */
  private SearchHeaderMeetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivSearch,
      @NonNull RelativeLayout rlSearch, @NonNull TextView searchEdit) {
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.rlSearch = rlSearch;
    this.searchEdit = searchEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHeaderMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchHeaderMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forced unattached inflation keeps the returned root the layout's own view. A true flag needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.search_header_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHeaderMeetBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the error names the child that failed.
    int id;
    // Lookup order is ivSearch, rlSearch, then search_edit. If rlSearch is missing, ivSearch is
    // found, id is set to R.id.rlSearch and the break skips the third lookup.
    missingId: {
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
      TextView searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type throws ClassCastException.
      return new SearchHeaderMeetBinding((RelativeLayout) rootView, ivSearch, rlSearch, searchEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
