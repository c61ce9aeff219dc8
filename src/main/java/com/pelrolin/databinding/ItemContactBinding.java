/*
 * Binds the item_contact layout to typed fields for its ConstraintLayout root and seven views. Six
 * of them are children found by id, and itemBg is the root itself. bind checks each required child
 * in a fixed order and returns a binding only if all six are found. Otherwise it throws, naming
 * the first id that was missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ItemContactBinding implements ViewBinding {
  /**
   * Same object as itemBg; exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageChoose;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final ImageView imageRight;

  /**
   * Refers to the root view, not a child, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout itemBg;

  @NonNull
  public final TextView textDepartmentName;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textStatus;

  /**
   * Private, so only bind builds instances, after every child lookup has succeeded.
   */
  private ItemContactBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageChoose,
      @NonNull ImageView imageHead, @NonNull ImageView imageRight,
      @NonNull ConstraintLayout itemBg, @NonNull TextView textDepartmentName,
      @NonNull TextView textName, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.imageChoose = imageChoose;
    this.imageHead = imageHead;
    this.imageRight = imageRight;
    this.itemBg = itemBg;
    this.textDepartmentName = textDepartmentName;
    this.textName = textName;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind receives this layout's own root. A non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so its value after a break is the missing view's id.
    int id;
    missingId: {
      // The image views are checked first. If image_choose and text_name are both absent,
      // image_choose is reported.
      id = R.id.image_choose;
      ImageView imageChoose = rootView.findViewById(id);
      if (imageChoose == null) {
        break missingId;
      }

      id = R.id.image_head;
      ImageView imageHead = rootView.findViewById(id);
      if (imageHead == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = rootView.findViewById(id);
      if (imageRight == null) {
        break missingId;
      }

      // Cast between lookups, with no id involved. A root of another type throws
      // ClassCastException here, but only after the three image lookups have succeeded.
      ConstraintLayout itemBg = (ConstraintLayout) rootView;

      // The text lookups continue in order, and any null ends the search at the throw below.
      id = R.id.text_department_name;
      TextView textDepartmentName = rootView.findViewById(id);
      if (textDepartmentName == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_status;
      TextView textStatus = rootView.findViewById(id);
      if (textStatus == null) {
        break missingId;
      }

      // Both rootView and itemBg receive the same view.
      return new ItemContactBinding((ConstraintLayout) rootView, imageChoose, imageHead, imageRight,
          itemBg, textDepartmentName, textName, textStatus);
    }
    // Resolves the numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
