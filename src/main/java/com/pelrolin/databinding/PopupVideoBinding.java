/*
 * Inflates the popup_video layout and binds its three TextViews on a LinearLayout root. The
 * inflate overloads hand the root to bind, which checks pop_cancel, pop_copy and pop_play in that
 * order and throws a NullPointerException naming the first one absent, so a returned binding
 * always holds all three views.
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

public final class PopupVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView popCancel;

  @NonNull
  public final TextView popCopy;

  @NonNull
  public final TextView popPlay;

  /**
   * Only bind calls this, after all three lookups have succeeded.
   */
  private PopupVideoBinding(@NonNull LinearLayout rootView, @NonNull TextView popCancel,
      @NonNull TextView popCopy, @NonNull TextView popPlay) {
    this.rootView = rootView;
    this.popCancel = popCancel;
    this.popCopy = popCopy;
    this.popPlay = popPlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually below; attachToParent true requires a non-null parent, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.popup_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.pop_cancel;
      TextView popCancel = rootView.findViewById(id);
      if (popCancel == null) {
        break missingId;
      }

      id = R.id.pop_copy;
      TextView popCopy = rootView.findViewById(id);
      if (popCopy == null) {
        break missingId;
      }

      id = R.id.pop_play;
      TextView popPlay = rootView.findViewById(id);
      if (popPlay == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; another root type throws ClassCastException.
      return new PopupVideoBinding((LinearLayout) rootView, popCancel, popCopy, popPlay);
    }
    // id holds the lookup that failed; if pop_copy is missing, the message names it and pop_play
    // is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
