/*
 * Wraps the head_view_one layout, a LinearLayout root holding two ConstraintLayouts and a company
 * name text view. inflate creates the tree, and bind finds the three children by id, throwing on
 * the first that is absent. The holder's fields are therefore set together or not at all.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class HeadViewOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutInvite;

  @NonNull
  public final ConstraintLayout layoutNewContact;

  @NonNull
  public final TextView tvCompanyName;

  /**
   * Reached only from bind, after all three lookups have returned views.
   */
  private HeadViewOneBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutInvite, @NonNull ConstraintLayout layoutNewContact,
      @NonNull TextView tvCompanyName) {
    this.rootView = rootView;
    this.layoutInvite = layoutInvite;
    this.layoutNewContact = layoutNewContact;
    this.tvCompanyName = tvCompanyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadViewOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching; the root is returned detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadViewOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.head_view_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadViewOneBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If both constraint layouts were absent, only layout_invite would
    // be named, because the first break ends the search.
    missingId: {
      id = R.id.layout_invite;
      ConstraintLayout layoutInvite = rootView.findViewById(id);
      if (layoutInvite == null) {
        break missingId;
      }

      id = R.id.layout_new_contact;
      ConstraintLayout layoutNewContact = rootView.findViewById(id);
      if (layoutNewContact == null) {
        break missingId;
      }

      id = R.id.tv_company_name;
      TextView tvCompanyName = rootView.findViewById(id);
      if (tvCompanyName == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this layout must have a LinearLayout root.
      return new HeadViewOneBinding((LinearLayout) rootView, layoutInvite, layoutNewContact,
          tvCompanyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
