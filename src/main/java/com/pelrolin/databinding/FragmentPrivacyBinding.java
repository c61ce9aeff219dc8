/*
 * Binds the privacy fragment layout, a LinearLayout root holding a back ImageView and a WebView,
 * to two typed final fields. bind looks up image_back then web_privacy and builds the instance
 * only when both exist. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBack;

  /**
   * Only the reference is held here; no loading or WebView setup happens in this class.
   */
  @NonNull
  public final WebView webPrivacy;

  private FragmentPrivacyBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageBack,
      @NonNull WebView webPrivacy) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.webPrivacy = webPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, when asked, is done by addView
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.web_privacy;
      WebView webPrivacy = rootView.findViewById(id);
      if (webPrivacy == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed.
      return new FragmentPrivacyBinding((LinearLayout) rootView, imageBack, webPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
