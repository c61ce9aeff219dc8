/*
 * Binds a box image, a choose image and a name text view from the contact_item_father_meet layout
 * under a RelativeLayout root. Callers get an instance through inflate, which inflates the layout
 * and hands the result to bind, or through bind on an existing view. bind looks up the three views
 * in order and throws with the resource name of the first absent one, so a returned binding always
 * holds all three.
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

public final class ContactItemFatherMeetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final TextView tvName;

  private ContactItemFatherMeetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBox,
      @NonNull ImageView ivChoose, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivBox = ivBox;
    this.ivChoose = ivChoose;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemFatherMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemFatherMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent without attaching, so it gets the parent's layout
    // params; attaching happens only in the branch below and needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_item_father_meet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemFatherMeetBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a failed lookup the break leaves it pointing at
    // that view; a missing ivChoose with ivBox present yields a message ending in id/ivChoose.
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

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only after all three views are found, so a root that is not a
      // RelativeLayout throws ClassCastException rather than the missing-view error.
      return new ContactItemFatherMeetBinding((RelativeLayout) rootView, ivBox, ivChoose, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
