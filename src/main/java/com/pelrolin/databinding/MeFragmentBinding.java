/*
 * Binds the me_fragment layout: a LinearLayout root with five RelativeLayout rows and four text
 * views. inflate produces that tree and hands its root to bind, which resolves all nine views by
 * id in a fixed order and either builds the binding or throws NullPointerException naming the
 * first id it could not find.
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

public final class MeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five RelativeLayout fields, meAbout, meMeetings, mePersonal, meSettings and meVideos, are
   * held as containers; the child views inside them are not bound here.
   */
  @NonNull
  public final RelativeLayout meAbout;

  @NonNull
  public final TextView meAddress;

  @NonNull
  public final RelativeLayout meMeetings;

  @NonNull
  public final TextView meName;

  @NonNull
  public final RelativeLayout mePersonal;

  @NonNull
  public final RelativeLayout meSettings;

  @NonNull
  public final RelativeLayout meVideos;

  @NonNull
  public final TextView tvMyRoom;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances exist only through bind and always hold all nine views.
   */
  private MeFragmentBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout meAbout,
      @NonNull TextView meAddress, @NonNull RelativeLayout meMeetings, @NonNull TextView meName,
      @NonNull RelativeLayout mePersonal, @NonNull RelativeLayout meSettings,
      @NonNull RelativeLayout meVideos, @NonNull TextView tvMyRoom, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.meAbout = meAbout;
    this.meAddress = meAddress;
    this.meMeetings = meMeetings;
    this.meName = meName;
    this.mePersonal = mePersonal;
    this.meSettings = meSettings;
    this.meVideos = meVideos;
    this.tvMyRoom = tvMyRoom;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for no parent: the root is returned unattached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the returned view is the inflated root, which bind needs; parent, if any,
    // only informs layout params.
    View root = inflater.inflate(R.layout.me_fragment, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups follow field order, me_about first and tv_version last. If me_settings is missing,
    // five lookups succeed before it, id becomes R.id.me_settings, and the break lands on the
    // throw.
    missingId: {
      id = R.id.me_about;
      RelativeLayout meAbout = rootView.findViewById(R.id.me_about);
      if (meAbout == null) {
        break missingId;
      }

      id = R.id.me_address;
      TextView meAddress = rootView.findViewById(R.id.me_address);
      if (meAddress == null) {
        break missingId;
      }

      id = R.id.me_meetings;
      RelativeLayout meMeetings = rootView.findViewById(R.id.me_meetings);
      if (meMeetings == null) {
        break missingId;
      }

      id = R.id.me_name;
      TextView meName = rootView.findViewById(R.id.me_name);
      if (meName == null) {
        break missingId;
      }

      id = R.id.me_personal;
      RelativeLayout mePersonal = rootView.findViewById(R.id.me_personal);
      if (mePersonal == null) {
        break missingId;
      }

      id = R.id.me_settings;
      RelativeLayout meSettings = rootView.findViewById(R.id.me_settings);
      if (meSettings == null) {
        break missingId;
      }

      id = R.id.me_videos;
      RelativeLayout meVideos = rootView.findViewById(R.id.me_videos);
      if (meVideos == null) {
        break missingId;
      }

      id = R.id.tv_my_room;
      TextView tvMyRoom = rootView.findViewById(R.id.tv_my_room);
      if (tvMyRoom == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(R.id.tv_version);
      if (tvVersion == null) {
        break missingId;
      }

      // Casting to LinearLayout requires that root type; otherwise ClassCastException, even with
      // all nine views found.
      return new MeFragmentBinding((LinearLayout) rootView, meAbout, meAddress, meMeetings, meName,
          mePersonal, meSettings, meVideos, tvMyRoom, tvVersion);
    }
    // getResourceName maps the failing id to its resource name from the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
