/*
 * Binds the home_enterprise_cloud layout to typed, final view fields. Both inflate overloads end
 * in bind, and bind can also be called on a view that is already inflated. bind looks up each of
 * the nine required children by id in a fixed order and builds the object only when all of them
 * are found. Otherwise it throws, naming the first id that was missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class HomeEnterpriseCloudBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as LinearLayout because bind casts
   * the view passed to it to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout homeBook;

  @NonNull
  public final LinearLayout homeJoin;

  @NonNull
  public final LinearLayout homeManager;

  @NonNull
  public final TextView homeNoNetwork;

  @NonNull
  public final LinearLayout homeSponsor;

  @NonNull
  public final ImageView imageMore;

  @NonNull
  public final FrameLayout joinHistory;

  @NonNull
  public final LinearLayout linearLeft;

  @NonNull
  public final LinearLayout linearRight;

  /**
   * Private, so instances come only from bind, which has already checked every child for null
   * before calling this.
   */
  private HomeEnterpriseCloudBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout homeBook, @NonNull LinearLayout homeJoin,
      @NonNull LinearLayout homeManager, @NonNull TextView homeNoNetwork,
      @NonNull LinearLayout homeSponsor, @NonNull ImageView imageMore,
      @NonNull FrameLayout joinHistory, @NonNull LinearLayout linearLeft,
      @NonNull LinearLayout linearRight) {
    this.rootView = rootView;
    this.homeBook = homeBook;
    this.homeJoin = homeJoin;
    this.homeManager = homeManager;
    this.homeNoNetwork = homeNoNetwork;
    this.homeSponsor = homeSponsor;
    this.imageMore = imageMore;
    this.joinHistory = joinHistory;
    this.linearLeft = linearLeft;
    this.linearRight = linearRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeEnterpriseCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's own layout attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeEnterpriseCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true. The parent then only supplies layout
    // params, and the inflater returns the new root rather than the parent, which bind needs.
    // Attaching is done separately by addView below.
    View root = inflater.inflate(R.layout.home_enterprise_cloud, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeEnterpriseCloudBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so after a break it still holds the id of the view that
    // was not found.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below. Success leaves only
    // through the return at its end.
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

      id = R.id.home_sponsor;
      LinearLayout homeSponsor = rootView.findViewById(id);
      if (homeSponsor == null) {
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

      id = R.id.linear_left;
      LinearLayout linearLeft = rootView.findViewById(id);
      if (linearLeft == null) {
        break missingId;
      }

      id = R.id.linear_right;
      LinearLayout linearRight = rootView.findViewById(id);
      if (linearRight == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new HomeEnterpriseCloudBinding((LinearLayout) rootView, homeBook, homeJoin,
          homeManager, homeNoNetwork, homeSponsor, imageMore, joinHistory, linearLeft, linearRight);
    }
    // getResourceName turns the numeric id back into its package:type/entry name. For example, if
    // home_book is found but home_join is not, the message names home_join.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
