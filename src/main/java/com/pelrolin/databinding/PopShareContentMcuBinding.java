/*
 * Binds the pop_share_content_mcu layout, which has a LinearLayout root and one required TextView,
 * text_share. inflate builds the tree and calls bind. bind either returns a binding holding that
 * TextView or throws, naming text_share as missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopShareContentMcuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textShare;

  /**
   * Private, so a binding exists only after bind has found text_share.
   */
  private PopShareContentMcuBinding(@NonNull LinearLayout rootView, @NonNull TextView textShare) {
    this.rootView = rootView;
    this.textShare = textShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopShareContentMcuBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params until a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopShareContentMcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; attaching is done below so
    // that inflate returns this layout's root.
    View root = inflater.inflate(R.layout.pop_share_content_mcu, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopShareContentMcuBinding bind(@NonNull View rootView) {
    // The lookup records its ID first, so a missing view is reported by name.
    int id;
    // With a single lookup, the only way out of this block without returning is a missing
    // text_share, so the exception always names that ID.
    missingId: {
      id = R.id.text_share;
      TextView textShare = rootView.findViewById(id);
      if (textShare == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout.
      return new PopShareContentMcuBinding((LinearLayout) rootView, textShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
