/*
 * Binds two image views and three text views from the contact_item_new layout to final fields
 * under a RelativeLayout root. The inflate overloads inflate the layout and pass the result to
 * bind; bind can also be called on a view inflated elsewhere. It checks ivBox, ivRight, tvDpName,
 * tvName and tvStatus in that order and throws on the first one absent, naming it by its resource
 * name, so a returned binding never holds a null field.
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

public final class ContactItemNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvDpName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so bind is the only caller and every reference passed in has already been checked
   * non-null.
   */
  private ContactItemNewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBox,
      @NonNull ImageView ivRight, @NonNull TextView tvDpName, @NonNull TextView tvName,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivBox = ivBox;
    this.ivRight = ivRight;
    this.tvDpName = tvDpName;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false keeps the parent's layout params without adding the
    // view; addView runs only when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.contact_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemNewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so if tvDpName and tvStatus are both missing only tvDpName
    // is reported, since the block is left at the first failure.
    missingId: {
      id = R.id.ivBox;
      ImageView ivBox = rootView.findViewById(id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tvDpName;
      TextView tvDpName = rootView.findViewById(id);
      if (tvDpName == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, and only once all five
      // lookups have passed.
      return new ContactItemNewBinding((RelativeLayout) rootView, ivBox, ivRight, tvDpName, tvName,
          tvStatus);
    }
    // getResourceName resolves the int id to package:type/entry form, for example a name ending in
    // id/tvStatus when that is the only missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
