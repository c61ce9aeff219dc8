/*
 * Typed holder for the head_view_two layout: a ConstraintLayout root with the rlToContact relative
 * layout and the tvContactsHead text. bind looks up both by their camel-case ids and builds the
 * holder only when both exist.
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
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class HeadViewTwoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout rlToContact;

  @NonNull
  public final TextView tvContactsHead;

  private HeadViewTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout rlToContact, @NonNull TextView tvContactsHead) {
    this.rootView = rootView;
    this.rlToContact = rlToContact;
    this.tvContactsHead = tvContactsHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static HeadViewTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadViewTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only provides layout params here; adding the root to it happens next,
    // and only when asked.
    View root = inflater.inflate(R.layout.head_view_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadViewTwoBinding bind(@NonNull View rootView) {
    int id;
    // If rlToContact is found but tvContactsHead is not, the second break leaves id at
    // R.id.tvContactsHead, and the throw names it.
    missingId: {
      id = R.id.rlToContact;
      RelativeLayout rlToContact = rootView.findViewById(id);
      if (rlToContact == null) {
        break missingId;
      }

      id = R.id.tvContactsHead;
      TextView tvContactsHead = rootView.findViewById(id);
      if (tvContactsHead == null) {
        break missingId;
      }

      return new HeadViewTwoBinding((ConstraintLayout) rootView, rlToContact, tvContactsHead);
    }
    // Runs only after a break, so id is always a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
