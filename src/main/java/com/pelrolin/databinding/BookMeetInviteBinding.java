/*
 * Inflates or wraps the R.layout.book_meet_invite view tree and exposes its LinearLayout root and
 * six children: an ImageView, a LinearLayout, a ListView, a HorizontalScrollView, an EditText and
 * a TextView. Both inflate overloads end in bind, the only caller of the private constructor, so
 * an instance has all six fields set. bind looks the children up in a fixed order and throws a
 * NullPointerException carrying the name of the first id not found.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class BookMeetInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookInviteCancel;

  @NonNull
  public final LinearLayout bookInviteContainer;

  /**
   * Only the ListView reference is held; no adapter is set here, so the list contents must come
   * from the caller.
   */
  @NonNull
  public final ListView bookInviteList;

  /**
   * bookInviteScroll and bookInviteContainer are separate fields found by separate ids; bind does
   * not check how they are nested.
   */
  @NonNull
  public final HorizontalScrollView bookInviteScroll;

  @NonNull
  public final EditText bookInviteSearch;

  @NonNull
  public final TextView bookInviteSubmit;

  private BookMeetInviteBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookInviteCancel,
      @NonNull LinearLayout bookInviteContainer, @NonNull ListView bookInviteList,
      @NonNull HorizontalScrollView bookInviteScroll, @NonNull EditText bookInviteSearch,
      @NonNull TextView bookInviteSubmit) {
    this.rootView = rootView;
    this.bookInviteCancel = bookInviteCancel;
    this.bookInviteContainer = bookInviteContainer;
    this.bookInviteList = bookInviteList;
    this.bookInviteScroll = bookInviteScroll;
    this.bookInviteSearch = bookInviteSearch;
    this.bookInviteSubmit = bookInviteSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMeetInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attach false: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMeetInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so LayoutInflater returns the inflated root; attaching happens on
    // the next line only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.book_meet_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMeetInviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Writing id before each lookup keeps the failing id for the throw; if book_invite_list is
      // missing, the first two steps pass and the third breaks with that id.
      id = R.id.book_invite_cancel;
      ImageView bookInviteCancel = rootView.findViewById(id);
      if (bookInviteCancel == null) {
        break missingId;
      }

      id = R.id.book_invite_container;
      LinearLayout bookInviteContainer = rootView.findViewById(id);
      if (bookInviteContainer == null) {
        break missingId;
      }

      id = R.id.book_invite_list;
      ListView bookInviteList = rootView.findViewById(id);
      if (bookInviteList == null) {
        break missingId;
      }

      id = R.id.book_invite_scroll;
      HorizontalScrollView bookInviteScroll = rootView.findViewById(id);
      if (bookInviteScroll == null) {
        break missingId;
      }

      id = R.id.book_invite_search;
      EditText bookInviteSearch = rootView.findViewById(id);
      if (bookInviteSearch == null) {
        break missingId;
      }

      id = R.id.book_invite_submit;
      TextView bookInviteSubmit = rootView.findViewById(id);
      if (bookInviteSubmit == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new BookMeetInviteBinding((LinearLayout) rootView, bookInviteCancel,
          bookInviteContainer, bookInviteList, bookInviteScroll, bookInviteSearch,
          bookInviteSubmit);
    }
    // The id is resolved to a resource name only on failure, so the success path never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
