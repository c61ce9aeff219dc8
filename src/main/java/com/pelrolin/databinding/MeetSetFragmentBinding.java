/*
 * Binds the views of the meet_set_fragment layout to typed final fields, so callers can reach them
 * without looking each one up again. A caller either inflates the layout through one of the two
 * inflate overloads, which then hand the new root to bind, or passes an already inflated root
 * straight to bind. bind looks up each required child by resource id in a fixed order. It builds
 * the object only when all eighteen are found, and otherwise throws with the name of the first
 * missing id. The fields never change after construction, and getRoot returns the same root view
 * that bind received.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class MeetSetFragmentBinding implements ViewBinding {
  /**
   * Held privately. getRoot is its only accessor and returns this exact instance, the view that
   * bind cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearVirtual;

  @NonNull
  public final ImageView meetSetBack;

  @NonNull
  public final TextView meetSetSize;

  @NonNull
  public final RelativeLayout meetSetVersion;

  @NonNull
  public final RelativeLayout meetSetVideoSize;

  @NonNull
  public final RelativeLayout rlUrl;

  /**
   * The switches from here down to sVideoMirror are nine separate views, each found by its own id.
   * Reading or changing their checked state is left to the code that holds this binding.
   */
  @NonNull
  public final Switch sAgc;

  @NonNull
  public final Switch sDaily;

  @NonNull
  public final Switch sH264HardwareDecoder;

  @NonNull
  public final Switch sH264HardwareEncoder;

  @NonNull
  public final Switch sH265Decoder;

  @NonNull
  public final Switch sH265Encoder;

  @NonNull
  public final Switch sNoiseReduction;

  @NonNull
  public final Switch sSendMultistream;

  @NonNull
  public final Switch sVideoMirror;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final TextView tvUrl;

  private MeetSetFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearVirtual, @NonNull ImageView meetSetBack,
      @NonNull TextView meetSetSize, @NonNull RelativeLayout meetSetVersion,
      @NonNull RelativeLayout meetSetVideoSize, @NonNull RelativeLayout rlUrl,
      @NonNull Switch sAgc, @NonNull Switch sDaily, @NonNull Switch sH264HardwareDecoder,
      @NonNull Switch sH264HardwareEncoder, @NonNull Switch sH265Decoder,
      @NonNull Switch sH265Encoder, @NonNull Switch sNoiseReduction,
      @NonNull Switch sSendMultistream, @NonNull Switch sVideoMirror, @NonNull TextView tvAbout,
      @NonNull TextView tvUpload, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.linearVirtual = linearVirtual;
    this.meetSetBack = meetSetBack;
    this.meetSetSize = meetSetSize;
    this.meetSetVersion = meetSetVersion;
    this.meetSetVideoSize = meetSetVideoSize;
    this.rlUrl = rlUrl;
    this.sAgc = sAgc;
    this.sDaily = sDaily;
    this.sH264HardwareDecoder = sH264HardwareDecoder;
    this.sH264HardwareEncoder = sH264HardwareEncoder;
    this.sH265Decoder = sH265Decoder;
    this.sH265Encoder = sH265Encoder;
    this.sNoiseReduction = sNoiseReduction;
    this.sSendMultistream = sSendMultistream;
    this.sVideoMirror = sVideoMirror;
    this.tvAbout = tvAbout;
    this.tvUpload = tvUpload;
    this.tvUrl = tvUrl;
  }

  /**
   * Returns the same object on every call: the view that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. The root therefore gets no layout params from
   * any container.
   */
  @NonNull
  public static MeetSetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetSetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params that suit the container.
    // attachToRoot stays false because with true the inflater would return the parent, and bind
    // would then receive the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.meet_set_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetSetFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break out of the block the error can
    // name the view that was not found.
    int id;
    // Each lookup breaks out of this labeled block on its first null result, so reaching the
    // return means all eighteen views exist. For example, if s_daily is absent, id still equals
    // R.id.s_daily when control leaves the block, and no later lookups run.
    missingId: {
      id = R.id.linear_virtual;
      // findViewById searches rootView itself and its descendants. A view with this id but a
      // different class fails with ClassCastException on assignment, not with the missing-view
      // error.
      LinearLayout linearVirtual = rootView.findViewById(id);
      if (linearVirtual == null) {
        break missingId;
      }

      id = R.id.meet_set_back;
      ImageView meetSetBack = rootView.findViewById(id);
      if (meetSetBack == null) {
        break missingId;
      }

      id = R.id.meet_set_size;
      TextView meetSetSize = rootView.findViewById(id);
      if (meetSetSize == null) {
        break missingId;
      }

      id = R.id.meet_set_version;
      RelativeLayout meetSetVersion = rootView.findViewById(id);
      if (meetSetVersion == null) {
        break missingId;
      }

      id = R.id.meet_set_video_size;
      RelativeLayout meetSetVideoSize = rootView.findViewById(id);
      if (meetSetVideoSize == null) {
        break missingId;
      }

      id = R.id.rl_url;
      RelativeLayout rlUrl = rootView.findViewById(id);
      if (rlUrl == null) {
        break missingId;
      }

      id = R.id.s_agc;
      Switch sAgc = rootView.findViewById(id);
      if (sAgc == null) {
        break missingId;
      }

      id = R.id.s_daily;
      Switch sDaily = rootView.findViewById(id);
      if (sDaily == null) {
        break missingId;
      }

      id = R.id.s_h264_hardware_decoder;
      Switch sH264HardwareDecoder = rootView.findViewById(id);
      if (sH264HardwareDecoder == null) {
        break missingId;
      }

      id = R.id.s_h264_hardware_encoder;
      Switch sH264HardwareEncoder = rootView.findViewById(id);
      if (sH264HardwareEncoder == null) {
        break missingId;
      }

      id = R.id.s_h265_decoder;
      Switch sH265Decoder = rootView.findViewById(id);
      if (sH265Decoder == null) {
        break missingId;
      }

      id = R.id.s_h265_encoder;
      Switch sH265Encoder = rootView.findViewById(id);
      if (sH265Encoder == null) {
        break missingId;
      }

      id = R.id.s_noise_reduction;
      Switch sNoiseReduction = rootView.findViewById(id);
      if (sNoiseReduction == null) {
        break missingId;
      }

      id = R.id.s_send_multistream;
      Switch sSendMultistream = rootView.findViewById(id);
      if (sSendMultistream == null) {
        break missingId;
      }

      id = R.id.s_video_mirror;
      Switch sVideoMirror = rootView.findViewById(id);
      if (sVideoMirror == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = rootView.findViewById(id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = rootView.findViewById(id);
      if (tvUrl == null) {
        break missingId;
      }

      // rootView must be a LinearLayout. Any other root type throws ClassCastException here, even
      // when every child was found.
      return new MeetSetFragmentBinding((LinearLayout) rootView, linearVirtual, meetSetBack,
          meetSetSize, meetSetVersion, meetSetVideoSize, rlUrl, sAgc, sDaily, sH264HardwareDecoder,
          sH264HardwareEncoder, sH265Decoder, sH265Encoder, sNoiseReduction, sSendMultistream,
          sVideoMirror, tvAbout, tvUpload, tvUrl);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller that catches only other exception types will
    // not intercept a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
