/*
 * Wraps the status_head_layout layout, whose root must be a LinearLayout, and holds eight
 * TextViews from it as final fields. inflate creates the tree and passes its root to bind. bind
 * finds each view by id and either constructs the binding or throws on the first view it cannot
 * find.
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

public final class StatusHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBitRate;

  @NonNull
  public final TextView tvChanel;

  @NonNull
  public final TextView tvCodec;

  @NonNull
  public final TextView tvFractionLost;

  @NonNull
  public final TextView tvFrameRate;

  @NonNull
  public final TextView tvJitter;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final TextView tvTerminal;

  /**
   * Private, so an instance exists only after bind has found all eight views, which is why every
   * field can be marked NonNull.
   */
  private StatusHeadLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBitRate,
      @NonNull TextView tvChanel, @NonNull TextView tvCodec, @NonNull TextView tvFractionLost,
      @NonNull TextView tvFrameRate, @NonNull TextView tvJitter, @NonNull TextView tvResolution,
      @NonNull TextView tvTerminal) {
    this.rootView = rootView;
    this.tvBitRate = tvBitRate;
    this.tvChanel = tvChanel;
    this.tvCodec = tvCodec;
    this.tvFractionLost = tvFractionLost;
    this.tvFrameRate = tvFrameRate;
    this.tvJitter = tvJitter;
    this.tvResolution = tvResolution;
    this.tvTerminal = tvTerminal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container, and the caller must add the root to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusHeadLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the block is left early it still holds the id that came
    // back null.
    int id;
    missingId: {
      id = R.id.tv_bit_rate;
      // findViewById searches rootView and its descendants. Assigning the result to a TextView
      // casts it, so a view with this id of another type throws ClassCastException instead of
      // breaking out.
      TextView tvBitRate = rootView.findViewById(id);
      if (tvBitRate == null) {
        break missingId;
      }

      id = R.id.tv_chanel;
      TextView tvChanel = rootView.findViewById(id);
      if (tvChanel == null) {
        break missingId;
      }

      id = R.id.tv_codec;
      TextView tvCodec = rootView.findViewById(id);
      if (tvCodec == null) {
        break missingId;
      }

      id = R.id.tv_fraction_lost;
      TextView tvFractionLost = rootView.findViewById(id);
      if (tvFractionLost == null) {
        break missingId;
      }

      id = R.id.tv_frame_rate;
      TextView tvFrameRate = rootView.findViewById(id);
      if (tvFrameRate == null) {
        break missingId;
      }

      id = R.id.tv_jitter;
      TextView tvJitter = rootView.findViewById(id);
      if (tvJitter == null) {
        break missingId;
      }

      id = R.id.tv_resolution;
      TextView tvResolution = rootView.findViewById(id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.tv_terminal;
      TextView tvTerminal = rootView.findViewById(id);
      if (tvTerminal == null) {
        break missingId;
      }

      return new StatusHeadLayoutBinding((LinearLayout) rootView, tvBitRate, tvChanel, tvCodec,
          tvFractionLost, tvFrameRate, tvJitter, tvResolution, tvTerminal);
    }
    // Reached only through a break. If tv_bit_rate and tv_chanel were found but tv_codec was
    // absent, the message would name tv_codec.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
