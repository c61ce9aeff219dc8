/*
 * Binds the activity_zj_meet_invite layout, exposing its LinearLayout root and six child views as
 * typed final fields. inflate builds the view tree from the layout resource and hands it to bind,
 * and bind alone accepts a tree created elsewhere. bind checks the six IDs in the order the fields
 * are declared and throws NullPointerException naming the first missing one, so every returned
 * binding has all six views. Each call performs fresh lookups and returns a new object; nothing is
 * shared between instances.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityZjMeetInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etInviteSearch;

  @NonNull
  public final HorizontalScrollView hsvInviteScroll;

  @NonNull
  public final LinearLayout llInviteContainer;

  @NonNull
  public final ListView lvInviteList;

  @NonNull
  public final TextView tvInviteCancel;

  @NonNull
  public final TextView tvInviteSubmit;

  /**
   * Arguments are matched by position, and the two TextView parameters sit side by side, so
   * swapping tvInviteCancel and tvInviteSubmit here or in the call in bind would compile yet
   * attach each field to the other view.
   */
  private ActivityZjMeetInviteBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etInviteSearch, @NonNull HorizontalScrollView hsvInviteScroll,
      @NonNull LinearLayout llInviteContainer, @NonNull ListView lvInviteList,
      @NonNull TextView tvInviteCancel, @NonNull TextView tvInviteSubmit) {
    this.rootView = rootView;
    this.etInviteSearch = etInviteSearch;
    this.hsvInviteScroll = hsvInviteScroll;
    this.llInviteContainer = llInviteContainer;
    this.lvInviteList = lvInviteList;
    this.tvInviteCancel = tvInviteCancel;
    this.tvInviteSubmit = tvInviteSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZjMeetInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZjMeetInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below so the inflater returns the new root rather than the
    // parent, and bind always gets the right view; a true attachToParent with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.activity_zj_meet_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZjMeetInviteBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit. If lv_invite_list is absent, the three views
    // already found are discarded, nothing is constructed, and id still holds R.id.lv_invite_list
    // when the message is built.
    missingId: {
      id = R.id.et_invite_search;
      EditText etInviteSearch = rootView.findViewById(id);
      if (etInviteSearch == null) {
        break missingId;
      }

      id = R.id.hsv_invite_scroll;
      HorizontalScrollView hsvInviteScroll = rootView.findViewById(id);
      if (hsvInviteScroll == null) {
        break missingId;
      }

      id = R.id.ll_invite_container;
      LinearLayout llInviteContainer = rootView.findViewById(id);
      if (llInviteContainer == null) {
        break missingId;
      }

      id = R.id.lv_invite_list;
      ListView lvInviteList = rootView.findViewById(id);
      if (lvInviteList == null) {
        break missingId;
      }

      id = R.id.tv_invite_cancel;
      TextView tvInviteCancel = rootView.findViewById(id);
      if (tvInviteCancel == null) {
        break missingId;
      }

      id = R.id.tv_invite_submit;
      TextView tvInviteSubmit = rootView.findViewById(id);
      if (tvInviteSubmit == null) {
        break missingId;
      }

      // The top element of the layout must be a LinearLayout, since the root is cast here without
      // a check.
      return new ActivityZjMeetInviteBinding((LinearLayout) rootView, etInviteSearch,
          hsvInviteScroll, llInviteContainer, lvInviteList, tvInviteCancel, tvInviteSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
