/*
 * Binds the launch screen layout and exposes a background image and two text views, tvAppName and
 * tvText, under a RelativeLayout root. inflate builds the tree and hands it to bind. bind checks
 * iv_bg, tv_app_name and tv_text in order and throws a NullPointerException naming the first one
 * missing. The field Rl holds the root itself, so Rl and getRoot() refer to one object.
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

public final class LaunchScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout Rl;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvText;

  private LaunchScreenBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout Rl,
      @NonNull ImageView ivBg, @NonNull TextView tvAppName, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.Rl = Rl;
    this.ivBg = ivBg;
    this.tvAppName = tvAppName;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.launch_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The cast comes first and needs no lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any ID is checked.
      RelativeLayout Rl = (RelativeLayout) rootView;

      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // rootView and Rl receive the same object, so changes made through either field are visible
      // through both.
      return new LaunchScreenBinding((RelativeLayout) rootView, Rl, ivBg, tvAppName, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
