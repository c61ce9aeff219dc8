/*
 * Binds the pop_more layout: a RelativeLayout root, also exposed as rlBack, with one LinearLayout
 * and three TextViews found by id. inflate creates the tree and passes it to bind. bind walks the
 * ids in order and throws on the first one it cannot find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopMoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearDing;

  /**
   * Same view as rootView, taken from the root by a cast, not looked up by id.
   */
  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvClearAll;

  @NonNull
  public final TextView tvLock;

  private PopMoreBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout linearDing,
      @NonNull RelativeLayout rlBack, @NonNull TextView tvCancel, @NonNull TextView tvClearAll,
      @NonNull TextView tvLock) {
    this.rootView = rootView;
    this.linearDing = linearDing;
    this.rlBack = rlBack;
    this.tvCancel = tvCancel;
    this.tvClearAll = tvClearAll;
    this.tvLock = tvLock;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means no container supplies layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the branch below does it, so the inflated root is
    // returned either way. A null parent with a true flag throws.
    View root = inflater.inflate(R.layout.pop_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.linear_ding;
      LinearLayout linearDing = rootView.findViewById(id);
      if (linearDing == null) {
        break missingId;
      }

      // No lookup here, so id keeps R.id.linear_ding until the tv_cancel step assigns it. The cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rlBack = (RelativeLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_clear_all;
      TextView tvClearAll = rootView.findViewById(id);
      if (tvClearAll == null) {
        break missingId;
      }

      id = R.id.tv_lock;
      TextView tvLock = rootView.findViewById(id);
      if (tvLock == null) {
        break missingId;
      }

      return new PopMoreBinding((RelativeLayout) rootView, linearDing, rlBack, tvCancel, tvClearAll,
          tvLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
