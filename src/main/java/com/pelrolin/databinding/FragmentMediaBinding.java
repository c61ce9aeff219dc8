/*
 * Holds typed references to the root RelativeLayout of the fragment_media layout and seventeen
 * views found inside it by id. inflate creates the view tree and hands it to bind. bind looks up
 * every view in a fixed order and either builds the holder through the private constructor or
 * throws at the first lookup that fails. The fields are final and nothing else is stored, so an
 * instance always returns the same view objects it was built with.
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
import com.pelrolin.widget.ViewpagerFix;
import com.pelrolin.widget.ZoomFrameLayout;
import com.pelrolin.widget.photo.PhotoView;

public final class FragmentMediaBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows ViewBinding's return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DragFrameLayout drag;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final FrameLayout flLocalVideo;

  @NonNull
  public final FrameLayout flMarkBackground;

  @NonNull
  public final ZoomFrameLayout flRemoteVideo;

  @NonNull
  public final FrameLayout flSmallViewTwo;

  @NonNull
  public final RelativeLayout frameBackground;

  @NonNull
  public final ImageView imageMuteState;

  @NonNull
  public final ImageView ivBigLoading;

  @NonNull
  public final ImageView ivCloseVideo;

  @NonNull
  public final ImageView ivCloseVideoVertical;

  @NonNull
  public final PhotoView ivPicture;

  @NonNull
  public final LinearLayout linearHand;

  @NonNull
  public final RelativeLayout rlShareScreen;

  @NonNull
  public final TextView textHandNum;

  @NonNull
  public final TextView textNetBad;

  @NonNull
  public final ViewpagerFix vpShare;

  /**
   * Private, so bind is the only way to create an instance. Every argument has already been
   * checked for null there, which is why all parameters are marked non-null.
   */
  private FragmentMediaBinding(@NonNull RelativeLayout rootView, @NonNull DragFrameLayout drag,
      @NonNull FrameLayout flImage, @NonNull FrameLayout flLocalVideo,
      @NonNull FrameLayout flMarkBackground, @NonNull ZoomFrameLayout flRemoteVideo,
      @NonNull FrameLayout flSmallViewTwo, @NonNull RelativeLayout frameBackground,
      @NonNull ImageView imageMuteState, @NonNull ImageView ivBigLoading,
      @NonNull ImageView ivCloseVideo, @NonNull ImageView ivCloseVideoVertical,
      @NonNull PhotoView ivPicture, @NonNull LinearLayout linearHand,
      @NonNull RelativeLayout rlShareScreen, @NonNull TextView textHandNum,
      @NonNull TextView textNetBad, @NonNull ViewpagerFix vpShare) {
    this.rootView = rootView;
    this.drag = drag;
    this.flImage = flImage;
    this.flLocalVideo = flLocalVideo;
    this.flMarkBackground = flMarkBackground;
    this.flRemoteVideo = flRemoteVideo;
    this.flSmallViewTwo = flSmallViewTwo;
    this.frameBackground = frameBackground;
    this.imageMuteState = imageMuteState;
    this.ivBigLoading = ivBigLoading;
    this.ivCloseVideo = ivCloseVideo;
    this.ivCloseVideoVertical = ivCloseVideoVertical;
    this.ivPicture = ivPicture;
    this.linearHand = linearHand;
    this.rlShareScreen = rlShareScreen;
    this.textHandNum = textHandNum;
    this.textNetBad = textNetBad;
    this.vpShare = vpShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller has to add the returned root to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it can still supply the root's layout
    // params while the view is added separately below. attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached, so a layout lacking any required
    // id throws here.
    return bind(root);
  }

  @NonNull
  public static FragmentMediaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id holds the first view that
    // was not found, and later ids are never checked. Lookups run from drag to vpShare. If drag is
    // present but fl_image is missing, for example, the exception names fl_image.
    missingId: {
      id = R.id.drag;
      DragFrameLayout drag = rootView.findViewById(id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.fl_image;
      FrameLayout flImage = rootView.findViewById(id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.fl_local_video;
      FrameLayout flLocalVideo = rootView.findViewById(id);
      if (flLocalVideo == null) {
        break missingId;
      }

      id = R.id.fl_mark_background;
      FrameLayout flMarkBackground = rootView.findViewById(id);
      if (flMarkBackground == null) {
        break missingId;
      }

      id = R.id.fl_remote_video;
      ZoomFrameLayout flRemoteVideo = rootView.findViewById(id);
      if (flRemoteVideo == null) {
        break missingId;
      }

      id = R.id.fl_small_view_two;
      FrameLayout flSmallViewTwo = rootView.findViewById(id);
      if (flSmallViewTwo == null) {
        break missingId;
      }

      id = R.id.frame_background;
      RelativeLayout frameBackground = rootView.findViewById(id);
      if (frameBackground == null) {
        break missingId;
      }

      id = R.id.imageMuteState;
      ImageView imageMuteState = rootView.findViewById(id);
      if (imageMuteState == null) {
        break missingId;
      }

      id = R.id.iv_big_loading;
      ImageView ivBigLoading = rootView.findViewById(id);
      if (ivBigLoading == null) {
        break missingId;
      }

      id = R.id.iv_close_video;
      ImageView ivCloseVideo = rootView.findViewById(id);
      if (ivCloseVideo == null) {
        break missingId;
      }

      id = R.id.iv_close_video_vertical;
      ImageView ivCloseVideoVertical = rootView.findViewById(id);
      if (ivCloseVideoVertical == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      PhotoView ivPicture = rootView.findViewById(id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.linear_hand;
      LinearLayout linearHand = rootView.findViewById(id);
      if (linearHand == null) {
        break missingId;
      }

      id = R.id.rl_share_screen;
      RelativeLayout rlShareScreen = rootView.findViewById(id);
      if (rlShareScreen == null) {
        break missingId;
      }

      id = R.id.text_hand_num;
      TextView textHandNum = rootView.findViewById(id);
      if (textHandNum == null) {
        break missingId;
      }

      id = R.id.text_net_bad;
      TextView textNetBad = rootView.findViewById(id);
      if (textNetBad == null) {
        break missingId;
      }

      id = R.id.vp_share;
      ViewpagerFix vpShare = rootView.findViewById(id);
      if (vpShare == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed. The root is cast to RelativeLayout only
      // here, so a root of another type fails with ClassCastException rather than the missing-id
      // error.
      return new FragmentMediaBinding((RelativeLayout) rootView, drag, flImage, flLocalVideo,
          flMarkBackground, flRemoteVideo, flSmallViewTwo, frameBackground, imageMuteState,
          ivBigLoading, ivCloseVideo, ivCloseVideoVertical, ivPicture, linearHand, rlShareScreen,
          textHandNum, textNetBad, vpShare);
    }
    // Turns the stored numeric id into its resource name so the message shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException carrying that name instead of a null return,
    // so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
