/*
 * Binds the select_video_size_pop layout, a LinearLayout root with four TextViews and two plain
 * View fields named vLine and vLine0. Both inflate overloads inflate the layout and delegate to
 * bind. bind can also wrap a root inflated elsewhere. bind checks all six children in declaration
 * order and builds the wrapper only if every one is present. Otherwise it throws a
 * NullPointerException naming the first absent ID.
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

public final class SelectVideoSizePopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChaoqing;

  @NonNull
  public final TextView tvGaoqing;

  @NonNull
  public final TextView tvLiuchang;

  /**
   * Typed only as View, so any widget under this ID satisfies the binding; only its presence is
   * checked.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final View vLine0;

  /**
   * Private, so instances exist only after bind has confirmed all six children.
   */
  private SelectVideoSizePopBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvChaoqing, @NonNull TextView tvGaoqing, @NonNull TextView tvLiuchang,
      @NonNull View vLine, @NonNull View vLine0) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvChaoqing = tvChaoqing;
    this.tvGaoqing = tvGaoqing;
    this.tvLiuchang = tvLiuchang;
    this.vLine = vLine;
    this.vLine0 = vLine0;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectVideoSizePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectVideoSizePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout's own root. The parent only supplies layout
    // parameters, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.select_video_size_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectVideoSizePopBinding bind(@NonNull View rootView) {
    // Holds whichever ID was requested last, so the thrown message points at the view that failed.
    int id;
    // Children are resolved in the order tv_cancel, tv_chaoqing, tv_gaoqing, tv_liuchang, v_line,
    // v_line0. If v_line is missing, the four text lookups succeed, id becomes R.id.v_line and the
    // break skips v_line0 and the construction.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_chaoqing;
      TextView tvChaoqing = rootView.findViewById(id);
      if (tvChaoqing == null) {
        break missingId;
      }

      id = R.id.tv_gaoqing;
      TextView tvGaoqing = rootView.findViewById(id);
      if (tvGaoqing == null) {
        break missingId;
      }

      id = R.id.tv_liuchang;
      TextView tvLiuchang = rootView.findViewById(id);
      if (tvLiuchang == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_line0;
      View vLine0 = rootView.findViewById(id);
      if (vLine0 == null) {
        break missingId;
      }

      // Requires a LinearLayout root; the cast throws ClassCastException for any other root type.
      return new SelectVideoSizePopBinding((LinearLayout) rootView, tvCancel, tvChaoqing, tvGaoqing,
          tvLiuchang, vLine, vLine0);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
