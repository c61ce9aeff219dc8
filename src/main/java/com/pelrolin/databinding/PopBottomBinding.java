/*
 * Binds a small ConstraintLayout-rooted layout with three TextViews to non-null fields, either by
 * inflating the layout or by wrapping an existing root through bind, which throws if any of the
 * three is missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopBottomBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind casts the root it receives to ConstraintLayout after
   * the three lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView tvCancelMeet;

  @NonNull
  public final TextView tvEdit;

  private PopBottomBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView tvCancelMeet, @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.tvCancelMeet = tvCancelMeet;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned; attachment is done
    // below with addView, which throws on a null parent.
    View root = inflater.inflate(R.layout.pop_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBottomBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // Lookups run cancel, tvCancelMeet, tvEdit; if tvCancelMeet and tvEdit are both absent, the
    // break at tvCancelMeet is taken and that ID is reported.
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.tvCancelMeet;
      TextView tvCancelMeet = rootView.findViewById(id);
      if (tvCancelMeet == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = rootView.findViewById(id);
      if (tvEdit == null) {
        break missingId;
      }

      return new PopBottomBinding((ConstraintLayout) rootView, cancel, tvCancelMeet, tvEdit);
    }
    // getResourceName turns the failing integer ID into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
