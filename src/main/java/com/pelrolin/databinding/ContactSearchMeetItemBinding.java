/*
 * Wraps the contact_search_meet_item layout, which has the same shape as the search item binding
 * plus an extra ivChoose ImageView. The inflate overloads create the tree and pass it to bind.
 * bind resolves nine child views by id and sets the field root from rootView itself. Only after
 * every lookup succeeds does it call the private constructor. If any view is missing, bind throws,
 * and the message names the first missing id.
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

public final class ContactSearchMeetItemBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the same object stored in root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final ImageView ivLineHead;

  @NonNull
  public final ImageView ivRight;

  /**
   * Assigned from the bound root view, not by id lookup, so it is always identical to rootView.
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

  private ContactSearchMeetItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBox,
      @NonNull ImageView ivChoose, @NonNull ImageView ivLine, @NonNull ImageView ivLineHead,
      @NonNull ImageView ivRight, @NonNull LinearLayout root, @NonNull TextView tvDepartName,
      @NonNull TextView tvDepartTitle, @NonNull TextView tvName, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivBox = ivBox;
    this.ivChoose = ivChoose;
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

  @NonNull
  public static ContactSearchMeetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSearchMeetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies LayoutParams. The addView below attaches
    // the view when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_search_meet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSearchMeetItemBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each findViewById lets the shared failure path report exactly which lookup
    // failed. ivChoose is checked second, right after ivBox.
    missingId: {
      id = R.id.ivBox;
      ImageView ivBox = rootView.findViewById(id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.ivChoose;
      ImageView ivChoose = rootView.findViewById(id);
      if (ivChoose == null) {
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

      // The cast happens mid-sequence. A root that is not a LinearLayout throws ClassCastException
      // here, before tvDepartName and the views after it are checked.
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

      return new ContactSearchMeetItemBinding((LinearLayout) rootView, ivBox, ivChoose, ivLine,
          ivLineHead, ivRight, root, tvDepartName, tvDepartTitle, tvName, tvStatus);
    }
    // For example, with ivBox present and ivChoose absent, id still equals R.id.ivChoose. The
    // exception text is "Missing required view with ID: " followed by the full resource name
    // ending in id/ivChoose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
