/*
 * Turns the fragment_up_load layout into a typed holder. inflate builds the view tree and passes
 * its root to bind. bind finds the frame, the loading widget, the back icon and the upload text by
 * id. The holder is created only when all four are found, so its public fields are never null. If
 * one is absent, bind ends with an exception that names that id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;
import com.pelrolin.widget.IOSLoading;

public final class FragmentUpLoadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameLoading;

  @NonNull
  public final IOSLoading iosLoading;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvUpload;

  private FragmentUpLoadBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frameLoading,
      @NonNull IOSLoading iosLoading, @NonNull ImageView ivBack, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.frameLoading = frameLoading;
    this.iosLoading = iosLoading;
    this.ivBack = ivBack;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that inflation can build layout params. Attaching is done by
    // hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_up_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpLoadBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id at the first absent view, and the
    // message below names that view.
    missingId: {
      id = R.id.frame_loading;
      FrameLayout frameLoading = rootView.findViewById(id);
      if (frameLoading == null) {
        break missingId;
      }

      id = R.id.ios_loading;
      IOSLoading iosLoading = rootView.findViewById(id);
      if (iosLoading == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = rootView.findViewById(id);
      if (tvUpload == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentUpLoadBinding((RelativeLayout) rootView, frameLoading, iosLoading, ivBack,
          tvUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
