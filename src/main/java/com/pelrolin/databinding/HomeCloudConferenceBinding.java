/*
 * Typed holder for the home_cloud_conference layout: a RelativeLayout root with five
 * LinearLayouts, a no-network text, an image_more icon and a join_history frame. inflate creates
 * the tree and hands its root to bind. bind resolves the eight ids one after another and builds
 * the holder only when every one is found. An absent id stops the search at once and surfaces as a
 * NullPointerException that names it, so a caller never holds a holder with a null field.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class HomeCloudConferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout homeBook;

  @NonNull
  public final LinearLayout homeJoin;

  @NonNull
  public final LinearLayout homeManager;

  /**
   * A TextView, unlike its home_ neighbours, which are LinearLayouts; each field's type must match
   * the widget in the layout, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView homeNoNetwork;

  @NonNull
  public final LinearLayout homeShare;

  @NonNull
  public final LinearLayout homeStartConference;

  @NonNull
  public final ImageView imageMore;

  @NonNull
  public final FrameLayout joinHistory;

  /**
   * Private: instances come only from bind, which passes the views in the order they were found.
   */
  private HomeCloudConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout homeBook, @NonNull LinearLayout homeJoin,
      @NonNull LinearLayout homeManager, @NonNull TextView homeNoNetwork,
      @NonNull LinearLayout homeShare, @NonNull LinearLayout homeStartConference,
      @NonNull ImageView imageMore, @NonNull FrameLayout joinHistory) {
    this.rootView = rootView;
    this.homeBook = homeBook;
    this.homeJoin = homeJoin;
    this.homeManager = homeManager;
    this.homeNoNetwork = homeNoNetwork;
    this.homeShare = homeShare;
    this.homeStartConference = homeStartConference;
    this.imageMore = imageMore;
    this.joinHistory = joinHistory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCloudConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCloudConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_cloud_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCloudConferenceBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups share one exit. For example, if home_share is absent, the first four
    // succeed, id is set to R.id.home_share, and the break skips image_more and join_history
    // entirely.
    missingId: {
      id = R.id.home_book;
      LinearLayout homeBook = rootView.findViewById(id);
      if (homeBook == null) {
        break missingId;
      }

      id = R.id.home_join;
      LinearLayout homeJoin = rootView.findViewById(id);
      if (homeJoin == null) {
        break missingId;
      }

      id = R.id.home_manager;
      LinearLayout homeManager = rootView.findViewById(id);
      if (homeManager == null) {
        break missingId;
      }

      id = R.id.home_no_network;
      TextView homeNoNetwork = rootView.findViewById(id);
      if (homeNoNetwork == null) {
        break missingId;
      }

      id = R.id.home_share;
      LinearLayout homeShare = rootView.findViewById(id);
      if (homeShare == null) {
        break missingId;
      }

      id = R.id.home_start_conference;
      LinearLayout homeStartConference = rootView.findViewById(id);
      if (homeStartConference == null) {
        break missingId;
      }

      id = R.id.image_more;
      ImageView imageMore = rootView.findViewById(id);
      if (imageMore == null) {
        break missingId;
      }

      id = R.id.join_history;
      FrameLayout joinHistory = rootView.findViewById(id);
      if (joinHistory == null) {
        break missingId;
      }

      // rootView is the RelativeLayout root that findViewById searched; each child found above is
      // either a descendant of it or the root itself.
      return new HomeCloudConferenceBinding((RelativeLayout) rootView, homeBook, homeJoin,
          homeManager, homeNoNetwork, homeShare, homeStartConference, imageMore, joinHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
