/*
 * Binds the book_invite_child layout to its LinearLayout root and one TextView found at
 * book_invite_text. inflate creates the tree and delegates to bind, which either returns a binding
 * with that view present or throws NullPointerException naming the missing ID.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class BookInviteChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookInviteText;

  private BookInviteChildBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookInviteText) {
    this.rootView = rootView;
    this.bookInviteText = bookInviteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookInviteChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookInviteChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView on parent, so a true attachToParent with a null parent
    // throws before bind runs.
    View root = inflater.inflate(R.layout.book_invite_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookInviteChildBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.book_invite_text;
      TextView bookInviteText = rootView.findViewById(id);
      if (bookInviteText == null) {
        break missingId;
      }

      // The layout's top element must be a LinearLayout, or this unchecked cast throws
      // ClassCastException.
      return new BookInviteChildBinding((LinearLayout) rootView, bookInviteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
