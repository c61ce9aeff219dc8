/*
 * Inflates or wraps the R.layout.call_incoming view tree and exposes its RelativeLayout root with
 * three TextViews. Both inflate overloads reach bind, the only caller of the private constructor,
 * which finds each child by id and throws a NullPointerException naming the first missing one.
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

public final class CallIncomingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * callInAcceptAudio and callInHangUp are held as TextViews; this class sets no click handling on
   * them.
   */
  @NonNull
  public final TextView callInAcceptAudio;

  @NonNull
  public final TextView callInHangUp;

  @NonNull
  public final TextView callInName;

  private CallIncomingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView callInAcceptAudio, @NonNull TextView callInHangUp,
      @NonNull TextView callInName) {
    this.rootView = rootView;
    this.callInAcceptAudio = callInAcceptAudio;
    this.callInHangUp = callInHangUp;
    this.callInName = callInName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns the root detached, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflated root, not parent, is passed to bind; a true
    // attachToParent then needs a non-null parent below.
    View root = inflater.inflate(R.layout.call_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallIncomingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores its id first; if call_in_hang_up is missing, id holds
      // R.id.call_in_hang_up when the break reaches the throw.
      id = R.id.call_in_accept_audio;
      TextView callInAcceptAudio = rootView.findViewById(id);
      if (callInAcceptAudio == null) {
        break missingId;
      }

      id = R.id.call_in_hang_up;
      TextView callInHangUp = rootView.findViewById(id);
      if (callInHangUp == null) {
        break missingId;
      }

      id = R.id.call_in_name;
      TextView callInName = rootView.findViewById(id);
      if (callInName == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new CallIncomingBinding((RelativeLayout) rootView, callInAcceptAudio, callInHangUp,
          callInName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
