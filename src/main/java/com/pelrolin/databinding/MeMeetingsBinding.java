/*
 * Binds the me_meetings layout, a LinearLayout root with a back image, a list and a title, all
 * required. Both inflate overloads end in bind, which finds the three by id and throws
 * NullPointerException naming the first missing one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class MeMeetingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView meetingsBack;

  /**
   * Only the ListView itself is bound; its rows and adapter lie outside this binding.
   */
  @NonNull
  public final ListView meetingsList;

  @NonNull
  public final TextView tvTitleMyRoom;

  private MeMeetingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView meetingsBack,
      @NonNull ListView meetingsList, @NonNull TextView tvTitleMyRoom) {
    this.rootView = rootView;
    this.meetingsBack = meetingsBack;
    this.meetingsList = meetingsList;
    this.tvTitleMyRoom = tvTitleMyRoom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated root; attaching is done below only when asked.
    View root = inflater.inflate(R.layout.me_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeMeetingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Order is meetings_back, meetings_list, tv_title_my_room; with the list absent, the back
    // image is found first and the message names meetings_list.
    missingId: {
      id = R.id.meetings_back;
      ImageView meetingsBack = rootView.findViewById(R.id.meetings_back);
      if (meetingsBack == null) {
        break missingId;
      }

      id = R.id.meetings_list;
      ListView meetingsList = rootView.findViewById(R.id.meetings_list);
      if (meetingsList == null) {
        break missingId;
      }

      id = R.id.tv_title_my_room;
      TextView tvTitleMyRoom = rootView.findViewById(R.id.tv_title_my_room);
      if (tvTitleMyRoom == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new MeMeetingsBinding((LinearLayout) rootView, meetingsBack, meetingsList,
          tvTitleMyRoom);
    }
    // id still holds the failed lookup when this runs, so the name matches the view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
