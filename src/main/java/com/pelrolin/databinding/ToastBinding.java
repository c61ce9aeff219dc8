/*
 * Binds the toast layout, a LinearLayout root with one TextView, by inflating the layout and
 * passing its root to bind.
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

public final class ToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView toastMessage;

  /**
   * Same object as the root returned by getRoot. bind takes it directly from rootView rather than
   * looking it up by id.
   */
  @NonNull
  public final LinearLayout toastRoot;

  private ToastBinding(@NonNull LinearLayout rootView, @NonNull TextView toastMessage,
      @NonNull LinearLayout toastRoot) {
    this.rootView = rootView;
    this.toastMessage = toastMessage;
    this.toastRoot = toastRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toastMessage;
      TextView toastMessage = rootView.findViewById(id);
      if (toastMessage == null) {
        break missingId;
      }

      // The root view fills this field without a lookup, so no id is checked for it and it can
      // never cause the missing-view exception. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout toastRoot = (LinearLayout) rootView;

      return new ToastBinding((LinearLayout) rootView, toastMessage, toastRoot);
    }
    // Only toastMessage is looked up, so this message can only name that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
