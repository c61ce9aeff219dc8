/*
 * Maps the download_apk layout, a RelativeLayout holding a logo image, a progress bar and two text
 * views, into final fields so callers reach them without findViewById. The two inflate overloads
 * create the layout and hand it to bind, and bind can also wrap a view inflated elsewhere. Either
 * way, all four children are resolved once. The binding fails fast with a NullPointerException
 * naming the first absent id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DownloadApkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar pbUpdate;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvVersionNum;

  private DownloadApkBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLogo,
      @NonNull ProgressBar pbUpdate, @NonNull TextView tvDownloadProgress,
      @NonNull TextView tvVersionNum) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.pbUpdate = pbUpdate;
    this.tvDownloadProgress = tvDownloadProgress;
    this.tvVersionNum = tvVersionNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadApkBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadApkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false is fixed because inflating with attachToRoot true would return the parent rather
    // than this layout's root, and bind needs the root; attachToParent is honoured by addView
    // below.
    View root = inflater.inflate(R.layout.download_apk, parent, false);
    // With attachToParent true, a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadApkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step writes id before searching, so at the break id names the missing view; with
    // iv_logo present and pb_update absent, the message names pb_update and later ids are never
    // checked.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.pb_update;
      ProgressBar pbUpdate = rootView.findViewById(id);
      if (pbUpdate == null) {
        break missingId;
      }

      id = R.id.tv_download_progress;
      TextView tvDownloadProgress = rootView.findViewById(id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_version_num;
      TextView tvVersionNum = rootView.findViewById(id);
      if (tvVersionNum == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a RelativeLayout.
      return new DownloadApkBinding((RelativeLayout) rootView, ivLogo, pbUpdate,
          tvDownloadProgress, tvVersionNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
