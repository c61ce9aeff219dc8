/*
 * Wraps one inflated contact-search row and keeps direct references to its three images, four text
 * views and the row background, so callers skip repeated lookups. Either inflate overload builds
 * the view tree from the row layout and hands it to bind. bind looks up each required child by ID
 * and builds the instance only when all of them are found. getRoot returns the same LinearLayout
 * that bind received, and itemBg refers to that very object too.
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

public final class ItemContactSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageChoose;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final ImageView imageRight;

  /**
   * itemBg is not looked up by ID; bind casts the root itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout itemBg;

  @NonNull
  public final TextView textDepartment;

  @NonNull
  public final TextView textDepartmentName;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textStatus;

  private ItemContactSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageChoose,
      @NonNull ImageView imageHead, @NonNull ImageView imageRight, @NonNull LinearLayout itemBg,
      @NonNull TextView textDepartment, @NonNull TextView textDepartmentName,
      @NonNull TextView textName, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.imageChoose = imageChoose;
    this.imageHead = imageHead;
    this.imageRight = imageRight;
    this.itemBg = itemBg;
    this.textDepartment = textDepartment;
    this.textDepartmentName = textDepartmentName;
    this.textName = textName;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's XML layout attributes into layout
    // params, so they are dropped; the caller supplies params when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView lets the parent supply layout params while attachment
    // stays under this method's control; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_contact_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The labelled block sends every failed lookup to one error path; id always holds the ID of
    // the last lookup tried, which is the one that returned null.
    missingId: {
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

      // This cast needs no lookup and cannot fail as a missing view, so it has no null check; a
      // root of another type throws ClassCastException here.
      LinearLayout itemBg = (LinearLayout) rootView;

      id = R.id.text_department;
      TextView textDepartment = rootView.findViewById(id);
      if (textDepartment == null) {
        break missingId;
      }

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

      return new ItemContactSearchBinding((LinearLayout) rootView, imageChoose, imageHead,
          imageRight, itemBg, textDepartment, textDepartmentName, textName, textStatus);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message names
    // the view in readable text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
