/*
 * Inflates or wraps the R.layout.book_invite_list_cell view tree and exposes its RelativeLayout
 * root plus one ImageView and two TextViews as final fields. Both inflate overloads end in bind,
 * the only caller of the private constructor, so every instance holds all three views. bind looks
 * up each child by id, and a missing child stops it with a NullPointerException that names that
 * id.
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

public final class BookInviteListCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookInviteIcon;

  @NonNull
  public final TextView bookInviteName;

  @NonNull
  public final TextView bookInvitePos;

  private BookInviteListCellBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookInviteIcon, @NonNull TextView bookInviteName,
      @NonNull TextView bookInvitePos) {
    this.rootView = rootView;
    this.bookInviteIcon = bookInviteIcon;
    this.bookInviteName = bookInviteName;
    this.bookInvitePos = bookInvitePos;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookInviteListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root comes back on its own, without layout params from
    // a parent, and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookInviteListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that LayoutInflater returns the inflated root itself
    // rather than parent, which it returns when it attaches; bind needs that root.
    View root = inflater.inflate(R.layout.book_invite_list_cell, parent, false);
    if (attachToParent) {
      // parent is dereferenced only in this branch, so a null parent is accepted only when
      // attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookInviteListCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that on a break it still holds the id that failed; if
      // book_invite_name is missing, the throw below reports that name.
      id = R.id.book_invite_icon;
      ImageView bookInviteIcon = rootView.findViewById(id);
      if (bookInviteIcon == null) {
        break missingId;
      }

      id = R.id.book_invite_name;
      TextView bookInviteName = rootView.findViewById(id);
      if (bookInviteName == null) {
        break missingId;
      }

      id = R.id.book_invite_pos;
      TextView bookInvitePos = rootView.findViewById(id);
      if (bookInvitePos == null) {
        break missingId;
      }

      // The cast requires the given view to be a RelativeLayout; any other root type fails with a
      // ClassCastException, after all lookups have succeeded.
      return new BookInviteListCellBinding((RelativeLayout) rootView, bookInviteIcon,
          bookInviteName, bookInvitePos);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
