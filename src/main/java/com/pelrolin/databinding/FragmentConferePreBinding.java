/*
 * Wraps the fragment_confere_pre layout in a holder with one final field per view: a
 * ConstraintLayout root holding a RecyclerView, a RelativeLayout and three TextViews. The inflate
 * overloads create the tree and pass it to bind. bind checks the five ids in order and builds the
 * holder, or throws a NullPointerException naming the first id it could not find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentConferePreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the RecyclerView itself is captured; nothing here sets an adapter or layout manager, so
   * the caller must supply them.
   */
  @NonNull
  public final RecyclerView recyclerContact;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textStart;

  @NonNull
  public final TextView tvTitle;

  private FragmentConferePreBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerContact, @NonNull RelativeLayout rlTitle,
      @NonNull TextView textCancel, @NonNull TextView textStart, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerContact = recyclerContact;
    this.rlTitle = rlTitle;
    this.textCancel = textCancel;
    this.textStart = textStart;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConferePreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent through addView, and parent must then
   * be non-null.
   */
  @NonNull
  public static FragmentConferePreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_confere_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConferePreBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // Lookups stop at the first null, so once an earlier view is missing, no later view is
    // searched.
    missingId: {
      id = R.id.recycler_contact;
      RecyclerView recyclerContact = rootView.findViewById(id);
      if (recyclerContact == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_start;
      TextView textStart = rootView.findViewById(id);
      if (textStart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root cast requires a
      // ConstraintLayout.
      return new FragmentConferePreBinding((ConstraintLayout) rootView, recyclerContact, rlTitle,
          textCancel, textStart, tvTitle);
    }
    // getResourceName turns the numeric value in id into its readable name. For example, a missing
    // text_start is reported by the name text_start rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
