/*
 * Gives typed access to the views of the contact_search_item_new layout. The inflate overloads
 * build that tree and forward it to bind. bind resolves eight children by id and also stores the
 * root LinearLayout as the field root. The private constructor is reached only after every lookup
 * succeeds, so no field of a returned binding is null. A missing view instead ends in a
 * NullPointerException naming the first absent id.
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

public final class ContactSearchItemNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same object as the public root field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final ImageView ivLineHead;

  @NonNull
  public final ImageView ivRight;

  /**
   * Unlike the other fields, this is not found by id. bind assigns it from rootView itself, so it
   * cannot be reported missing.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvDepartName;

  @NonNull
  public final TextView tvDepartTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  private ContactSearchItemNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBox,
      @NonNull ImageView ivLine, @NonNull ImageView ivLineHead, @NonNull ImageView ivRight,
      @NonNull LinearLayout root, @NonNull TextView tvDepartName, @NonNull TextView tvDepartTitle,
      @NonNull TextView tvName, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivBox = ivBox;
    this.ivLine = ivLine;
    this.ivLineHead = ivLineHead;
    this.ivRight = ivRight;
    this.root = root;
    this.tvDepartName = tvDepartName;
    this.tvDepartTitle = tvDepartTitle;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The returned root is unattached and has no container
   * LayoutParams.
   */
  @NonNull
  public static ContactSearchItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSearchItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the attach step stays under attachToParent. If that flag is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.contact_search_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSearchItemNewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id first, so breaking out leaves the id of the first view not
    // found. The checks run in the order ivBox, ivLine, ivLineHead, ivRight, tvDepartName,
    // tvDepartTitle, tvName, tvStatus.
    missingId: {
      id = R.id.ivBox;
      ImageView ivBox = rootView.findViewById(id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.ivLine;
      ImageView ivLine = rootView.findViewById(id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.ivLineHead;
      ImageView ivLineHead = rootView.findViewById(id);
      if (ivLineHead == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      // Reuses rootView rather than a lookup. It throws ClassCastException here if the root is not
      // a LinearLayout, before the text views are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvDepartName;
      TextView tvDepartName = rootView.findViewById(id);
      if (tvDepartName == null) {
        break missingId;
      }

      id = R.id.tvDepartTitle;
      TextView tvDepartTitle = rootView.findViewById(id);
      if (tvDepartTitle == null) {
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

      return new ContactSearchItemNewBinding((LinearLayout) rootView, ivBox, ivLine, ivLineHead,
          ivRight, root, tvDepartName, tvDepartTitle, tvName, tvStatus);
    }
    // For example, if all four ImageViews are found but tvDepartName is not, id still holds
    // R.id.tvDepartName and the message ends in id/tvDepartName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
