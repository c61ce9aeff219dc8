/*
 * Binds a LinearLayout-rooted layout with an EditText, two ImageViews, a ConstraintLayout, a
 * RecyclerView and a TextView to non-null fields. Unlike the other fields, designBottomSheet is
 * not searched for by ID: bind takes it from the root itself, so that field and getRoot return the
 * same view. inflate builds the tree and passes its root to bind, which finds the six remaining
 * children and throws on the first one missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopChatSearchBinding implements ViewBinding {
  /**
   * Private, returned by getRoot, and the same object as designBottomSheet.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID; bind assigns the root view here, so it can never be missing, only of the
   * wrong type.
   */
  @NonNull
  public final LinearLayout designBottomSheet;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout rlSearch;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView tvBack;

  /**
   * Private so only bind creates instances; rootView and designBottomSheet receive the same
   * reference.
   */
  private PopChatSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout designBottomSheet, @NonNull ImageView ivDelete,
      @NonNull ImageView ivSearch, @NonNull ConstraintLayout rlSearch,
      @NonNull RecyclerView rvSearch, @NonNull EditText searchEdit, @NonNull TextView tvBack) {
    this.rootView = rootView;
    this.designBottomSheet = designBottomSheet;
    this.ivDelete = ivDelete;
    this.ivSearch = ivSearch;
    this.rlSearch = rlSearch;
    this.rvSearch = rvSearch;
    this.searchEdit = searchEdit;
    this.tvBack = tvBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopChatSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopChatSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root itself reaches bind; addView below throws on a
    // null parent when attachment is asked for.
    View root = inflater.inflate(R.layout.pop_chat_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopChatSearchBinding bind(@NonNull View rootView) {
    // The root view itself is the bottom sheet container.
    LinearLayout designBottomSheet = (LinearLayout) rootView;

    // The root cast above runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException even when every child exists.
    int id;
    missingId: {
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
      ConstraintLayout rlSearch = rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rv_search;
      // Only the view is found here; this class sets no adapter or layout manager on it.
      RecyclerView rvSearch = rootView.findViewById(id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      // rootView is cast again here; this second cast cannot fail because the first one already
      // succeeded.
      return new PopChatSearchBinding((LinearLayout) rootView, designBottomSheet, ivDelete, ivSearch,
          rlSearch, rvSearch, searchEdit, tvBack);
    }
    // id holds the ID of the first null lookup; getResourceName expands it to package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
