/*
 * Builds a typed handle over the contact_item_unacitve layout so callers read its child views from
 * fields instead of calling findViewById each time. Both inflate overloads create the view tree
 * from that layout and pass it to bind. bind looks up the seven child views by id, checking them
 * in a fixed order, and only then calls the private constructor. As a result, every
 * ContactItemUnacitveBinding that exists holds non-null views.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactItemUnacitveBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. It is the same View that was passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final LinearLayout layoutUncheck;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReject;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  private ContactItemUnacitveBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBox,
      @NonNull LinearLayout layoutUncheck, @NonNull TextView tvAgree, @NonNull TextView tvName,
      @NonNull TextView tvReject, @NonNull TextView tvStatus, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivBox = ivBox;
    this.layoutUncheck = layoutUncheck;
    this.tvAgree = tvAgree;
    this.tvName = tvName;
    this.tvReject = tvReject;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no LayoutParams from a container and comes back unattached.
   */
  @NonNull
  public static ContactItemUnacitveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemUnacitveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand below still lets the parent
    // supply LayoutParams. When attachToParent is true, parent must be non-null, or addView
    // dereferences null.
    View root = inflater.inflate(R.layout.contact_item_unacitve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemUnacitveBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching. A break therefore leaves id naming the first
    // view not found, in the order ivBox, layout_uncheck, tv_agree, tvName, tv_reject, tv_status,
    // tvTime.
    missingId: {
      id = R.id.ivBox;
      ImageView ivBox = rootView.findViewById(id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.layout_uncheck;
      LinearLayout layoutUncheck = rootView.findViewById(id);
      if (layoutUncheck == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = rootView.findViewById(id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_reject;
      TextView tvReject = rootView.findViewById(id);
      if (tvReject == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even after every
      // child was found.
      return new ContactItemUnacitveBinding((RelativeLayout) rootView, ivBox, layoutUncheck,
          tvAgree, tvName, tvReject, tvStatus, tvTime);
    }
    // Turns the numeric id into its resource name for the message. For example, if ivBox is found
    // but layout_uncheck is not, the thrown text ends in id/layout_uncheck.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
