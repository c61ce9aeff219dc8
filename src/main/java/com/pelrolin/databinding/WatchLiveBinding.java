/*
 * Gives typed access to an EditText, an ImageView and a Button in the watch_live layout under a
 * LinearLayout root. The inflate overloads build the tree from R.layout.watch_live and pass it to
 * bind, which looks up the three ids in order and throws on the first one missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class WatchLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText watchAddress;

  @NonNull
  public final ImageView watchBack;

  @NonNull
  public final Button watchBtn;

  private WatchLiveBinding(@NonNull LinearLayout rootView, @NonNull EditText watchAddress,
      @NonNull ImageView watchBack, @NonNull Button watchBtn) {
    this.rootView = rootView;
    this.watchAddress = watchAddress;
    this.watchBack = watchBack;
    this.watchBtn = watchBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, and parent only supplies layout params.
    // addView below throws NullPointerException if attaching is requested with a null parent.
    View root = inflater.inflate(R.layout.watch_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchLiveBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    // A break leaves id on the absent view. With watch_address found but watch_back not, the
    // message names watch_back and watch_btn is not checked.
    missingId: {
      id = R.id.watch_address;
      EditText watchAddress = rootView.findViewById(id);
      if (watchAddress == null) {
        break missingId;
      }

      id = R.id.watch_back;
      ImageView watchBack = rootView.findViewById(id);
      if (watchBack == null) {
        break missingId;
      }

      id = R.id.watch_btn;
      Button watchBtn = rootView.findViewById(id);
      if (watchBtn == null) {
        break missingId;
      }

      return new WatchLiveBinding((LinearLayout) rootView, watchAddress, watchBack, watchBtn);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
