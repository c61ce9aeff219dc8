/*
 * Binds R.layout.activity_contacts_choose_pre to four typed fields: the FrameLayout
 * fragmentContainer, the RelativeLayout rlBottom and the TextViews tvChooseNum and tvSure. inflate
 * builds the layout and bind resolves each view by id in that order, throwing a
 * NullPointerException naming the first one absent. It uses the same fragmentContainer, rlBottom
 * and tvSure id constants as ActivityContactsChooseBinding, but looks them up in its own inflated
 * tree. bind casts the root to RelativeLayout, so the layout's root must be one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityContactsChoosePreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final TextView tvChooseNum;

  @NonNull
  public final TextView tvSure;

  private ActivityContactsChoosePreBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull RelativeLayout rlBottom,
      @NonNull TextView tvChooseNum, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.rlBottom = rlBottom;
    this.tvChooseNum = tvChooseNum;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsChoosePreBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsChoosePreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the root is added below when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_contacts_choose_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsChoosePreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: if tvChooseNum is missing, fragmentContainer and rlBottom are found, id is
    // R.id.tvChooseNum at the break, and the message names it.
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.tvChooseNum;
      TextView tvChooseNum = rootView.findViewById(id);
      if (tvChooseNum == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      // Reached only with all four views found; the cast throws ClassCastException if the root is
      // not a RelativeLayout.
      return new ActivityContactsChoosePreBinding((RelativeLayout) rootView, fragmentContainer,
          rlBottom, tvChooseNum, tvSure);
    }
    // getResourceName gives the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
