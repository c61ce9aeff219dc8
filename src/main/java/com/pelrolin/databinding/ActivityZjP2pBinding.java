/*
 * Binds the activity_zj_p2p layout, giving typed access to its RelativeLayout root through twelve
 * public fields. Ten hold child views, one holds the root itself again, and one holds a nested
 * LayoutLoadingBinding built from the view at layout_loading. inflate builds the tree and
 * delegates to bind, which makes eleven ID lookups in a fixed order and throws
 * NullPointerException naming the first absent ID, so a returned binding never has a null field.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbemex.widget.DragFrameLayout;
import com.pelrolin.R;

public final class ActivityZjP2pBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flLocalVideo;

  @NonNull
  public final DragFrameLayout flOne;

  @NonNull
  public final FrameLayout flRemoteVideo;

  @NonNull
  public final FrameLayout flTwo;

  @NonNull
  public final ImageView ivCallCancel;

  @NonNull
  public final ImageView ivCloseVideo;

  @NonNull
  public final ImageView ivCloseVideoTwo;

  /**
   * Holds the LayoutLoadingBinding made from the view at layout_loading, not that view itself.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LinearLayout llSmallViewTwo;

  @NonNull
  public final RelativeLayout rlCallOut;

  /**
   * Refers to the same object as rootView. It is public while rootView is private, so this field
   * and getRoot give two routes to one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlZjVideoP2pRootView;

  @NonNull
  public final TextView tvCallName;

  /**
   * Parameters are positional, and four frame-type views come in a row, with DragFrameLayout among
   * them. The order here must match the call at the end of bind, or fields of the same type would
   * swap silently.
   */
  private ActivityZjP2pBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flLocalVideo,
      @NonNull DragFrameLayout flOne, @NonNull FrameLayout flRemoteVideo,
      @NonNull FrameLayout flTwo, @NonNull ImageView ivCallCancel, @NonNull ImageView ivCloseVideo,
      @NonNull ImageView ivCloseVideoTwo, @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LinearLayout llSmallViewTwo, @NonNull RelativeLayout rlCallOut,
      @NonNull RelativeLayout rlZjVideoP2pRootView, @NonNull TextView tvCallName) {
    this.rootView = rootView;
    this.flLocalVideo = flLocalVideo;
    this.flOne = flOne;
    this.flRemoteVideo = flRemoteVideo;
    this.flTwo = flTwo;
    this.ivCallCancel = ivCallCancel;
    this.ivCloseVideo = ivCloseVideo;
    this.ivCloseVideoTwo = ivCloseVideoTwo;
    this.layoutLoading = layoutLoading;
    this.llSmallViewTwo = llSmallViewTwo;
    this.rlCallOut = rlCallOut;
    this.rlZjVideoP2pRootView = rlZjVideoP2pRootView;
    this.tvCallName = tvCallName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZjP2pBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZjP2pBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_zj_p2p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZjP2pBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_local_video;
      FrameLayout flLocalVideo = rootView.findViewById(id);
      if (flLocalVideo == null) {
        break missingId;
      }

      id = R.id.fl_one;
      // DragFrameLayout comes from com.selbemex.widget, so the view at fl_one must be that class
      // or a subclass. A plain FrameLayout there throws ClassCastException on assignment instead
      // of taking the missing-ID path.
      DragFrameLayout flOne = rootView.findViewById(id);
      if (flOne == null) {
        break missingId;
      }

      id = R.id.fl_remote_video;
      FrameLayout flRemoteVideo = rootView.findViewById(id);
      if (flRemoteVideo == null) {
        break missingId;
      }

      id = R.id.fl_two;
      FrameLayout flTwo = rootView.findViewById(id);
      if (flTwo == null) {
        break missingId;
      }

      id = R.id.iv_call_cancel;
      ImageView ivCallCancel = rootView.findViewById(id);
      if (ivCallCancel == null) {
        break missingId;
      }

      id = R.id.iv_close_video;
      ImageView ivCloseVideo = rootView.findViewById(id);
      if (ivCloseVideo == null) {
        break missingId;
      }

      id = R.id.iv_close_video_two;
      ImageView ivCloseVideoTwo = rootView.findViewById(id);
      if (ivCloseVideoTwo == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      // Looked up as a plain View because it is only handed to LayoutLoadingBinding.bind and is
      // not stored itself.
      View layoutLoading = rootView.findViewById(id);
      if (layoutLoading == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence, so any exception it raises surfaces
      // before rl_call_out and the IDs after it are checked.
      LayoutLoadingBinding binding_layoutLoading = LayoutLoadingBinding.bind(layoutLoading);

      id = R.id.ll_small_view_two;
      LinearLayout llSmallViewTwo = rootView.findViewById(id);
      if (llSmallViewTwo == null) {
        break missingId;
      }

      id = R.id.rl_call_out;
      RelativeLayout rlCallOut = rootView.findViewById(id);
      if (rlCallOut == null) {
        break missingId;
      }

      // No lookup is made here: the root is reused, so this field has no null check and can never
      // trigger the missing-ID path.
      RelativeLayout rlZjVideoP2pRootView = (RelativeLayout) rootView;

      id = R.id.tv_call_name;
      TextView tvCallName = rootView.findViewById(id);
      if (tvCallName == null) {
        break missingId;
      }

      return new ActivityZjP2pBinding((RelativeLayout) rootView, flLocalVideo, flOne, flRemoteVideo,
          flTwo, ivCallCancel, ivCloseVideo, ivCloseVideoTwo, binding_layoutLoading, llSmallViewTwo,
          rlCallOut, rlZjVideoP2pRootView, tvCallName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
