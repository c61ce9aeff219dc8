/*
 * Binds the activity_privacy_setting layout, whose root is a RelativeLayout, and exposes four
 * descendants as final fields: an ImageView, a RecyclerView, a RelativeLayout and a plain View.
 * Both inflate overloads end in bind. bind looks up each descendant by ID in a fixed order and
 * stops at the first one missing. It builds the instance only after every lookup succeeds, so each
 * field is non-null.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityPrivacySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookSuccessContinue;

  @NonNull
  public final RecyclerView rl;

  @NonNull
  public final RelativeLayout tabar;

  @NonNull
  public final View vi;

  private ActivityPrivacySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookSuccessContinue, @NonNull RecyclerView rl,
      @NonNull RelativeLayout tabar, @NonNull View vi) {
    this.rootView = rootView;
    this.bookSuccessContinue = bookSuccessContinue;
    this.rl = rl;
    this.tabar = tabar;
    this.vi = vi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout parameters only, because attachToRoot is false here. Attaching is
    // done by addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_privacy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order book_success_continue, rl, tabar, vi decides which ID is reported. If only vi is
    // absent, the first three succeed, and id is R.id.vi when the block is left.
    missingId: {
      id = R.id.book_success_continue;
      ImageView bookSuccessContinue = rootView.findViewById(id);
      if (bookSuccessContinue == null) {
        break missingId;
      }

      id = R.id.rl;
      RecyclerView rl = rootView.findViewById(id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.tabar;
      RelativeLayout tabar = rootView.findViewById(id);
      if (tabar == null) {
        break missingId;
      }

      id = R.id.vi;
      // Typed as View, this lookup accepts whatever widget class carries the vi ID.
      View vi = rootView.findViewById(id);
      if (vi == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; otherwise this cast throws ClassCastException.
      return new ActivityPrivacySettingBinding((RelativeLayout) rootView, bookSuccessContinue, rl,
          tabar, vi);
    }
    // The numeric ID is converted to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
