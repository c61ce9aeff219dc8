/*
 * Binds the pop_share_content layout: a LinearLayout root, two required TextViews and one required
 * plain View. inflate creates the tree and calls bind, which looks up text_setting, text_share and
 * v_line in that order. It returns a binding only when all three exist and otherwise throws,
 * naming the first absent ID.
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

public final class PopShareContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textSetting;

  @NonNull
  public final TextView textShare;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vLine;

  /**
   * Private; bind is the only path that creates instances, after every lookup has passed.
   */
  private PopShareContentBinding(@NonNull LinearLayout rootView, @NonNull TextView textSetting,
      @NonNull TextView textShare, @NonNull View vLine) {
    this.rootView = rootView;
    this.textSetting = textSetting;
    this.textShare = textShare;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopShareContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopShareContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so inflate returns this layout's root
    // rather than the parent, and bind can cast it.
    View root = inflater.inflate(R.layout.pop_share_content, parent, false);
    // The parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopShareContentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view is reported by name.
    int id;
    // For example, if text_share is missing, text_setting is found, the break leaves id at
    // R.id.text_share, and v_line is never looked up.
    missingId: {
      id = R.id.text_setting;
      TextView textSetting = rootView.findViewById(id);
      if (textSetting == null) {
        break missingId;
      }

      id = R.id.text_share;
      TextView textShare = rootView.findViewById(id);
      if (textShare == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PopShareContentBinding((LinearLayout) rootView, textSetting, textShare, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
