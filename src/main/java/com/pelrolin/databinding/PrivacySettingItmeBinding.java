/*
 * Wraps a view tree inflated from the privacy_setting_itme layout and exposes its back image and
 * three text views as typed fields. Both inflate overloads create the tree and hand its root to
 * bind. You can also pass an existing view straight to bind. bind looks up each child by id in a
 * fixed order and either builds the binding or throws, so a binding is only ever built once all
 * four views were found.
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

/**
 * A view Binding object that can be used to access elements in {@code privacy_setting_itme.xml}.
 */
public final class PrivacySettingItmeBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts the given root to RelativeLayout, so a layout with
   * another root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvContext;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances only come from bind after every lookup has succeeded.
   */
  private PrivacySettingItmeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvContext, @NonNull TextView tvSetting, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvContext = tvContext;
    this.tvSetting = tvSetting;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingItmeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacySettingItmeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // always false here so that adding stays under attachToParent; when attachToParent is true,
    // parent must be non-null for addView to be reached.
    View root = inflater.inflate(R.layout.privacy_setting_itme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacySettingItmeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so breaking out leaves id on the first missing
    // view: if iv_back is found but tv_context and tv_title are not, only tv_context is reported.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_context;
      TextView tvContext = rootView.findViewById(id);
      if (tvContext == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = rootView.findViewById(id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PrivacySettingItmeBinding((RelativeLayout) rootView, ivBack, tvContext, tvSetting,
          tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
