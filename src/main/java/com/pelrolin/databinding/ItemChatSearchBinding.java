/*
 * Binds the item_chat_search layout to typed fields for its ConstraintLayout root and three
 * children. ctlParent is not looked up by id: it is the root itself, cast once. Only iv_check,
 * tv_host and tv_name are required lookups, checked in that order. bind returns a binding when all
 * three exist and otherwise throws with the first missing id's name.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ItemChatSearchBinding implements ViewBinding {
  /**
   * Same object as ctlParent; this field is exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root view itself, not to a child, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout ctlParent;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvName;

  private ItemChatSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctlParent, @NonNull ImageView ivCheck, @NonNull TextView tvHost,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ctlParent = ctlParent;
    this.ivCheck = ivCheck;
    this.tvHost = tvHost;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout's own root. Attaching, if asked
    // for, happens below.
    View root = inflater.inflate(R.layout.item_chat_search, parent, false);
    // parent must be non-null here, because it is dereferenced directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatSearchBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the message after a break names the missing view.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, not a missing-id error.
      ConstraintLayout ctlParent = (ConstraintLayout) rootView;

      // Required child lookups start here. The first one that returns null ends the search.
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_host;
      TextView tvHost = rootView.findViewById(id);
      if (tvHost == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // rootView and ctlParent refer to the same view, so both root fields hold one object.
      return new ItemChatSearchBinding((ConstraintLayout) rootView, ctlParent, ivCheck, tvHost,
          tvName);
    }
    // Turns the numeric id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
