/*
 * Binds the meet_room_search layout's seven required children beneath a LinearLayout root: an
 * EditText, a ListView, a RelativeLayout, two ImageViews and two TextViews. inflate builds the
 * tree and passes it to bind. bind checks the ids in order and either constructs the binding or
 * throws NullPointerException naming the first missing one.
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

public final class ZaltaVelSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ListView meetListNew;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView tvCancel;

  private ZaltaVelSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTv,
      @NonNull ImageView ivDelete, @NonNull ImageView ivSearch, @NonNull ListView meetListNew,
      @NonNull RelativeLayout rlSearch, @NonNull EditText searchEdit,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.meetListNew = meetListNew;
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
  public static ZaltaVelSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view with no parent. The root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZaltaVelSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is done separately so bind gets this layout's
    // root, and attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.meet_room_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZaltaVelSearchBinding bind(@NonNull View rootView) {
    int id;
    // Ids are resolved only within rootView and its descendants. The empty_tv id, also used by
    // another layout here, therefore cannot match a view outside this tree.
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

      id = R.id.meet_list_new;
      ListView meetListNew = rootView.findViewById(id);
      if (meetListNew == null) {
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

      // Requires a LinearLayout root. Any other root type fails with ClassCastException after all
      // seven lookups succeed.
      return new ZaltaVelSearchBinding((LinearLayout) rootView, emptyTv, ivDelete, ivSearch,
          meetListNew, rlSearch, searchEdit, tvCancel);
    }
    // Only reached after a break. id then holds the first id whose lookup returned null, and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
