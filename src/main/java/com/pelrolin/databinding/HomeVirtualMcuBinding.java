/*
 * Binds the home_virtual_mcu layout to typed, final view fields. Both inflate overloads end in
 * bind, and bind can also be used on its own. bind looks up seven required children by id in a
 * fixed order and builds the object only when every one is present. Otherwise it throws, naming
 * the first missing id.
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

public final class HomeVirtualMcuBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot and typed LinearLayout to match the cast in bind.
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
  public final LinearLayout homeShare;

  @NonNull
  public final ImageView imageMore;

  @NonNull
  public final FrameLayout joinHistory;

  /**
   * Private, so the only way to get an instance is bind, after all lookups have succeeded.
   */
  private HomeVirtualMcuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout homeBook,
      @NonNull LinearLayout homeJoin, @NonNull LinearLayout homeManager,
      @NonNull TextView homeNoNetwork, @NonNull LinearLayout homeShare,
      @NonNull ImageView imageMore, @NonNull FrameLayout joinHistory) {
    this.rootView = rootView;
    this.homeBook = homeBook;
    this.homeJoin = homeJoin;
    this.homeManager = homeManager;
    this.homeNoNetwork = homeNoNetwork;
    this.homeShare = homeShare;
    this.imageMore = imageMore;
    this.joinHistory = joinHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeVirtualMcuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root's layout attributes are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeVirtualMcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Passing false keeps the returned view as the
    // layout root for bind, and the parent is still used for layout params.
    View root = inflater.inflate(R.layout.home_virtual_mcu, parent, false);
    // A null parent with attachToParent true fails here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeVirtualMcuBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the error below can report which view was
    // absent.
    int id;
    // A failed lookup breaks to the throw after this block, and later lookups are skipped. The
    // lookup order therefore decides which id is reported when several are missing.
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

      // The root is cast to LinearLayout, so a view of any other type passed to bind throws
      // ClassCastException.
      return new HomeVirtualMcuBinding((LinearLayout) rootView, homeBook, homeJoin, homeManager,
          homeNoNetwork, homeShare, imageMore, joinHistory);
    }
    // Converts the numeric id into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
