/*
 * Collects the views of the fragment_chat_permission layout into one holder, so callers reach them
 * through typed fields instead of repeated lookups. Both inflate overloads end in bind. bind
 * searches the inflated tree for each required id, then either builds the holder or throws, naming
 * the first view it could not find. The root is a LinearLayout that also serves as
 * designBottomSheet, so that field and getRoot() return the same object. All fields are final and
 * set once by the private constructor, so an instance exists only after bind succeeds.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentChatPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind requires these five containers and the five ImageViews below to be present under the
   * root; a single absent one stops construction.
   */
  @NonNull
  public final ConstraintLayout clPermissionFree;

  @NonNull
  public final ConstraintLayout clPermissionHost;

  @NonNull
  public final ConstraintLayout clPermissionLive;

  @NonNull
  public final ConstraintLayout clPermissionNone;

  @NonNull
  public final ConstraintLayout clPermissionPublic;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it has no
   * missing-view check of its own.
   */
  @NonNull
  public final LinearLayout designBottomSheet;

  @NonNull
  public final ImageView ivPermissionFree;

  @NonNull
  public final ImageView ivPermissionHost;

  @NonNull
  public final ImageView ivPermissionLive;

  @NonNull
  public final ImageView ivPermissionNone;

  @NonNull
  public final ImageView ivPermissionPublic;

  @NonNull
  public final TextView tvReturn;

  private FragmentChatPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clPermissionFree, @NonNull ConstraintLayout clPermissionHost,
      @NonNull ConstraintLayout clPermissionLive, @NonNull ConstraintLayout clPermissionNone,
      @NonNull ConstraintLayout clPermissionPublic, @NonNull LinearLayout designBottomSheet,
      @NonNull ImageView ivPermissionFree, @NonNull ImageView ivPermissionHost,
      @NonNull ImageView ivPermissionLive, @NonNull ImageView ivPermissionNone,
      @NonNull ImageView ivPermissionPublic, @NonNull TextView tvReturn) {
    this.rootView = rootView;
    this.clPermissionFree = clPermissionFree;
    this.clPermissionHost = clPermissionHost;
    this.clPermissionLive = clPermissionLive;
    this.clPermissionNone = clPermissionNone;
    this.clPermissionPublic = clPermissionPublic;
    this.designBottomSheet = designBottomSheet;
    this.ivPermissionFree = ivPermissionFree;
    this.ivPermissionHost = ivPermissionHost;
    this.ivPermissionLive = ivPermissionLive;
    this.ivPermissionNone = ivPermissionNone;
    this.ivPermissionPublic = ivPermissionPublic;
    this.tvReturn = tvReturn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params and nothing is
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentChatPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only so it can build layout params for the root;
   * attaching happens solely through addView when attachToParent is true, and parent must then be
   * non-null or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentChatPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the whole subtree, the root included, so ids may sit at any depth; the
   * root must be a LinearLayout for the casts to succeed.
   */
  @NonNull
  public static FragmentChatPermissionBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    // id always holds the id currently being searched, so when a break leaves the block it still
    // names the view that was missing.
    missingId: {
      id = R.id.cl_permission_free;
      ConstraintLayout clPermissionFree = rootView.findViewById(id);
      if (clPermissionFree == null) {
        break missingId;
      }

      id = R.id.cl_permission_host;
      ConstraintLayout clPermissionHost = rootView.findViewById(id);
      if (clPermissionHost == null) {
        break missingId;
      }

      id = R.id.cl_permission_live;
      ConstraintLayout clPermissionLive = rootView.findViewById(id);
      if (clPermissionLive == null) {
        break missingId;
      }

      id = R.id.cl_permission_none;
      ConstraintLayout clPermissionNone = rootView.findViewById(id);
      if (clPermissionNone == null) {
        break missingId;
      }

      id = R.id.cl_permission_public;
      ConstraintLayout clPermissionPublic = rootView.findViewById(id);
      if (clPermissionPublic == null) {
        break missingId;
      }

      // Example: if all five containers are found but the root is a FrameLayout, a
      // ClassCastException is thrown here, before any ImageView is searched.
      LinearLayout designBottomSheet = (LinearLayout) rootView;

      id = R.id.iv_permission_free;
      ImageView ivPermissionFree = rootView.findViewById(id);
      if (ivPermissionFree == null) {
        break missingId;
      }

      id = R.id.iv_permission_host;
      ImageView ivPermissionHost = rootView.findViewById(id);
      if (ivPermissionHost == null) {
        break missingId;
      }

      id = R.id.iv_permission_live;
      ImageView ivPermissionLive = rootView.findViewById(id);
      if (ivPermissionLive == null) {
        break missingId;
      }

      id = R.id.iv_permission_none;
      ImageView ivPermissionNone = rootView.findViewById(id);
      if (ivPermissionNone == null) {
        break missingId;
      }

      id = R.id.iv_permission_public;
      ImageView ivPermissionPublic = rootView.findViewById(id);
      if (ivPermissionPublic == null) {
        break missingId;
      }

      id = R.id.tv_return;
      TextView tvReturn = rootView.findViewById(id);
      if (tvReturn == null) {
        break missingId;
      }

      return new FragmentChatPermissionBinding((LinearLayout) rootView, clPermissionFree,
          clPermissionHost, clPermissionLive, clPermissionNone, clPermissionPublic,
          designBottomSheet, ivPermissionFree, ivPermissionHost, ivPermissionLive, ivPermissionNone,
          ivPermissionPublic, tvReturn);
    }
    // Reached only through a break. Example: if cl_permission_host is absent, id still equals
    // R.id.cl_permission_host, and the exception message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
