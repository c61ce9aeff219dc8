/*
 * Binds the pop_meet_search layout. Its LinearLayout root is also exposed as designBottomSheet and
 * holds six views found by id: delete and search icons, a ListView, a RelativeLayout, an EditText
 * and a cancel TextView. Both inflate overloads build the tree and pass it to bind, which returns
 * an instance only when all six ids resolve.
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

public final class PopMeetSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView; it is not a separate child.
   */
  @NonNull
  public final LinearLayout designBottomSheet;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ListView lvSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView tvCancel;

  private PopMeetSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout designBottomSheet, @NonNull ImageView ivDelete,
      @NonNull ImageView ivSearch, @NonNull ListView lvSearch, @NonNull RelativeLayout rlSearch,
      @NonNull EditText searchEdit, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.designBottomSheet = designBottomSheet;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.lvSearch = lvSearch;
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
  public static PopMeetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot make layout params for the root, and the root's
    // own width and height attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMeetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached after inflating instead of by the inflater, so bind always receives the
    // inflated root. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.pop_meet_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMeetSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      // This cast runs before any id is set, so a root that is not a LinearLayout throws
      // ClassCastException here. Every break below happens after id has a value.
      LinearLayout designBottomSheet = (LinearLayout) rootView;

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

      id = R.id.lvSearch;
      ListView lvSearch = rootView.findViewById(id);
      if (lvSearch == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      return new PopMeetSearchBinding((LinearLayout) rootView, designBottomSheet, ivDelete, ivSearch,
          lvSearch, rlSearch, searchEdit, tvCancel);
    }
    // Worked case: if search_edit is absent, the four lookups before it succeed, id equals
    // R.id.search_edit at the break, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
