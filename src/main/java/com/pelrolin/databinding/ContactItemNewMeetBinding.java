/*
 * Binds the contact_item_new_meet layout, whose RelativeLayout root doubles as the item
 * background, along with three image views and a name text view. Callers get an instance through
 * inflate, which inflates and then calls bind, or through bind on an existing view. Unlike the
 * other lookups, itemBg comes from casting the root, so getRoot and itemBg return the same object,
 * and only the four children can be reported missing.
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

public final class ContactItemNewMeetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemBg;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvName;

  /**
   * rootView and itemBg arrive as the same view from bind, so changing one field's background or
   * padding changes what getRoot returns.
   */
  private ContactItemNewMeetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemBg, @NonNull ImageView ivBox, @NonNull ImageView ivChoose,
      @NonNull ImageView ivRight, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.ivBox = ivBox;
    this.ivChoose = ivChoose;
    this.ivRight = ivRight;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemNewMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemNewMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the row the parent's layout params without adding it;
    // attaching is done below only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_item_new_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemNewMeetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the item background.
      RelativeLayout itemBg = (RelativeLayout) rootView;

      // Because itemBg comes from a cast rather than a lookup, a root of the wrong type throws
      // ClassCastException before any id is checked, and id holds no value yet at that point.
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

      id = R.id.ivRight;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast again here, yielding the same object as itemBg, so both fields refer to
      // one view.
      return new ContactItemNewMeetBinding((RelativeLayout) rootView, itemBg, ivBox, ivChoose,
          ivRight, tvName);
    }
    // On a failed lookup id still holds that view's id, so a missing ivRight with the others
    // present yields a message ending in id/ivRight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
