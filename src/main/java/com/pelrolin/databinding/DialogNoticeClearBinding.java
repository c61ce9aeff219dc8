/*
 * Binds the dialog_notice_clear layout: a RelativeLayout root, plus one LinearLayout and three
 * TextViews found by ID. inflate builds the view tree and delegates to bind, which resolves each
 * view in turn. bind throws NullPointerException naming the first ID it cannot find, so all four
 * public fields are non-null in any instance. The title is read from R.id.tvTitle, a camel-case ID
 * beside the snake-case ones.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DialogNoticeClearBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llCancelSure;

  @NonNull
  public final TextView tvReleaseMute;

  @NonNull
  public final TextView tvStillMute;

  @NonNull
  public final TextView tvTitle;

  private DialogNoticeClearBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llCancelSure, @NonNull TextView tvReleaseMute,
      @NonNull TextView tvStillMute, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llCancelSure = llCancelSure;
    this.tvReleaseMute = tvReleaseMute;
    this.tvStillMute = tvStillMute;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeClearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached only on request. A null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_notice_clear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeClearBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID currently being searched, so a break carries the failing ID out of
    // the block. The order is ll_cancel_sure, tv_release_mute, tv_still_mute, then tvTitle, and
    // the search stops at the first miss.
    missingId: {
      id = R.id.ll_cancel_sure;
      LinearLayout llCancelSure = rootView.findViewById(id);
      if (llCancelSure == null) {
        break missingId;
      }

      id = R.id.tv_release_mute;
      TextView tvReleaseMute = rootView.findViewById(id);
      if (tvReleaseMute == null) {
        break missingId;
      }

      id = R.id.tv_still_mute;
      TextView tvStillMute = rootView.findViewById(id);
      if (tvStillMute == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new DialogNoticeClearBinding((RelativeLayout) rootView, llCancelSure, tvReleaseMute,
          tvStillMute, tvTitle);
    }
    // The numeric ID is converted to its resource name so the exception names the missing view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
