/*
 * Binds the two text views of the contact_info_item layout to final fields under a RelativeLayout
 * root. Callers get an instance only through inflate, which inflates and then calls bind, or
 * through bind on an existing view. bind fails fast with the resource name of the first view it
 * cannot find, and the root is cast only after both lookups succeed.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactInfoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvDepartmentDetailItem;

  @NonNull
  public final TextView tvDepartmentItem;

  private ContactInfoItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvDepartmentDetailItem, @NonNull TextView tvDepartmentItem) {
    this.rootView = rootView;
    this.tvDepartmentDetailItem = tvDepartmentDetailItem;
    this.tvDepartmentItem = tvDepartmentItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it size the item's layout params without adding it;
    // addView runs only when attachToParent is true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.contact_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactInfoItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, so if both views are absent only tvDepartmentDetailItem is
    // reported, since the second lookup is never reached.
    missingId: {
      id = R.id.tvDepartmentDetailItem;
      TextView tvDepartmentDetailItem = rootView.findViewById(id);
      if (tvDepartmentDetailItem == null) {
        break missingId;
      }

      id = R.id.tvDepartmentItem;
      TextView tvDepartmentItem = rootView.findViewById(id);
      if (tvDepartmentItem == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view message.
      return new ContactInfoItemBinding((RelativeLayout) rootView, tvDepartmentDetailItem,
          tvDepartmentItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
