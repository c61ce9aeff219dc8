/*
 * Gives typed access to five views of the view_guide_one layout under a LinearLayout root. The
 * inflate overloads create the tree from R.layout.view_guide_one and pass it to bind, which checks
 * each id in turn and throws on the first one missing. bind may also wrap a tree inflated
 * elsewhere.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ViewGuideOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout homeJoin;

  @NonNull
  public final LinearLayout homeManager;

  @NonNull
  public final TextView homeNoNetwork;

  @NonNull
  public final ImageView ivClick;

  @NonNull
  public final TextView tvJump;

  private ViewGuideOneBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout homeJoin,
      @NonNull LinearLayout homeManager, @NonNull TextView homeNoNetwork,
      @NonNull ImageView ivClick, @NonNull TextView tvJump) {
    this.rootView = rootView;
    this.homeJoin = homeJoin;
    this.homeManager = homeManager;
    this.homeNoNetwork = homeNoNetwork;
    this.ivClick = ivClick;
    this.tvJump = tvJump;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuideOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuideOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, not parent, and a non-null parent only
    // supplies layout params. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_guide_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuideOneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // On a miss, break skips the return with id holding the absent view's id. For example, if
    // home_join and home_manager are found but home_no_network is not, the message names
    // home_no_network.
    missingId: {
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

      id = R.id.iv_click;
      ImageView ivClick = rootView.findViewById(id);
      if (ivClick == null) {
        break missingId;
      }

      id = R.id.tv_jump;
      TextView tvJump = rootView.findViewById(id);
      if (tvJump == null) {
        break missingId;
      }

      return new ViewGuideOneBinding((LinearLayout) rootView, homeJoin, homeManager, homeNoNetwork,
          ivClick, tvJump);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
