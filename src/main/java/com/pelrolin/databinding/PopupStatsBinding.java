/*
 * Inflates the popup_stats layout, a LinearLayout root holding a close ImageView, a ListView and
 * ten TextViews, and binds each to a typed field. The inflate overloads pass the inflated root to
 * bind, which checks the twelve ids in order and either returns a fully populated binding or
 * throws a NullPointerException naming the first missing id. The ListView is only located here;
 * its adapter and every text value are left to the caller.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopupStatsBinding implements ViewBinding {
  /**
   * The root given to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Bound only as a view; no adapter is set, so it shows nothing until the caller supplies one.
   */
  @NonNull
  public final ListView lvStats;

  /**
   * The ten TextView fields from here down are bound one id each, in the order bind looks them up.
   */
  @NonNull
  public final TextView tvAudioLowLatency;

  @NonNull
  public final TextView tvAudioPro;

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
   * Private so that instances come only from bind, which passes the views in this exact parameter
   * order; most parameters share the TextView type, so reordering one side without the other would
   * still compile.
   */
  private PopupStatsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ListView lvStats, @NonNull TextView tvAudioLowLatency, @NonNull TextView tvAudioPro,
      @NonNull TextView tvBitRate, @NonNull TextView tvChanel, @NonNull TextView tvCodec,
      @NonNull TextView tvFractionLost, @NonNull TextView tvFrameRate, @NonNull TextView tvJitter,
      @NonNull TextView tvResolution, @NonNull TextView tvTerminal) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lvStats = lvStats;
    this.tvAudioLowLatency = tvAudioLowLatency;
    this.tvAudioPro = tvAudioPro;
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
  public static PopupStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout detached, with no parent and therefore no parent-derived layout params on
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater size the root against the parent
    // without adding it; the addView below does the attaching, so attachToParent true with a null
    // parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.popup_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupStatsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup overwrites id first, so after any break it identifies exactly the view that
      // returned null.
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lv_stats;
      ListView lvStats = rootView.findViewById(id);
      if (lvStats == null) {
        break missingId;
      }

      id = R.id.tv_audio_low_latency;
      TextView tvAudioLowLatency = rootView.findViewById(id);
      if (tvAudioLowLatency == null) {
        break missingId;
      }

      id = R.id.tv_audio_pro;
      TextView tvAudioPro = rootView.findViewById(id);
      if (tvAudioPro == null) {
        break missingId;
      }

      id = R.id.tv_bit_rate;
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

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new PopupStatsBinding((LinearLayout) rootView, ivClose, lvStats, tvAudioLowLatency,
          tvAudioPro, tvBitRate, tvChanel, tvCodec, tvFractionLost, tvFrameRate, tvJitter,
          tvResolution, tvTerminal);
    }
    // With id left at the failing lookup, e.g. tv_jitter when the first nine views resolve,
    // getResourceName yields its full resource name for the message and tv_resolution and
    // tv_terminal are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
