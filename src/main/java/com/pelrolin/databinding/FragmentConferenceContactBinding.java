/*
 * Gives typed access to the eight required views of the fragment_conference_contact layout under a
 * LinearLayout root: three RelativeLayouts, a RecyclerView and four TextViews. Either inflate
 * overload routes to bind, which looks the ids up in a fixed order. bind stops with a
 * NullPointerException naming the first absent id. On success the private constructor stores each
 * view once, and the holder never refreshes them.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentConferenceContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final RecyclerView recyclerContact;

  @NonNull
  public final RelativeLayout rlListContainer;

  @NonNull
  public final RelativeLayout rlToContact;

  /**
   * Typed RelativeLayout: bind assigns findViewById's result to this type, so the view with id
   * rvBack must be a RelativeLayout or a subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout rvBack;

  @NonNull
  public final TextView tvContacts;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  private FragmentConferenceContactBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTv, @NonNull RecyclerView recyclerContact,
      @NonNull RelativeLayout rlListContainer, @NonNull RelativeLayout rlToContact,
      @NonNull RelativeLayout rvBack, @NonNull TextView tvContacts, @NonNull TextView tvSure,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.recyclerContact = recyclerContact;
    this.rlListContainer = rlListContainer;
    this.rlToContact = rlToContact;
    this.rvBack = rvBack;
    this.tvContacts = tvContacts;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConferenceContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConferenceContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conference_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConferenceContactBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // The ids mix snake_case and camelCase names (empty_tv, rlListContainer). Each must match the
    // layout's id exactly, otherwise the lookup returns null and the error path runs.
    missingId: {
      id = R.id.empty_tv;
      TextView emptyTv = rootView.findViewById(id);
      if (emptyTv == null) {
        break missingId;
      }

      // recycler_contact and empty_tv are id names other layouts also use; the search is limited
      // to rootView's subtree, so only views in this tree can match.
      id = R.id.recycler_contact;
      RecyclerView recyclerContact = rootView.findViewById(id);
      if (recyclerContact == null) {
        break missingId;
      }

      id = R.id.rlListContainer;
      RelativeLayout rlListContainer = rootView.findViewById(id);
      if (rlListContainer == null) {
        break missingId;
      }

      id = R.id.rlToContact;
      RelativeLayout rlToContact = rootView.findViewById(id);
      if (rlToContact == null) {
        break missingId;
      }

      id = R.id.rvBack;
      RelativeLayout rvBack = rootView.findViewById(id);
      if (rvBack == null) {
        break missingId;
      }

      id = R.id.tvContacts;
      TextView tvContacts = rootView.findViewById(id);
      if (tvContacts == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Four parameters share the
      // TextView type and three share RelativeLayout, so a swapped pair would still compile.
      return new FragmentConferenceContactBinding((LinearLayout) rootView, emptyTv, recyclerContact,
          rlListContainer, rlToContact, rvBack, tvContacts, tvSure, tvTitle);
    }
    // Example: if rlToContact is absent, empty_tv, recycler_contact and rlListContainer are found
    // first, then the break leaves id at R.id.rlToContact and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
