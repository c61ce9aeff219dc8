/*
 * Binds the views of the fragment_media_simulcast layout to typed final fields, so callers reach
 * each view without repeating lookups. Both inflate overloads create the view tree and pass it to
 * bind. bind looks up every required child by ID in a fixed order and wraps the included guide
 * view in its own ViewGuideConferenceBinding. It builds an instance only when every lookup
 * succeeds; the first ID that finds nothing ends the search with a NullPointerException naming
 * that resource. An instance holds only the references set once in its constructor.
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

import com.pelrolin.R;
import com.pelrolin.widget.ViewpagerFix;
import com.pelrolin.widget.WarpLinearLayout;
import com.pelrolin.widget.ZoomFrameLayout;
import com.pelrolin.widget.photo.PhotoView;

public final class FragmentMediaSimulcastBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the view it receives to RelativeLayout only after all
   * child lookups have passed, so a root of another type fails late, with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ZoomFrameLayout flBigVideo;

  @NonNull
  public final RelativeLayout flBigVideoVertical;

  @NonNull
  public final FrameLayout flMarkBackground;

  @NonNull
  public final LinearLayout flSmallViewTwo;

  @NonNull
  public final RelativeLayout frameBackground;

  /**
   * Holds a nested binding object rather than a view. It is built from the included view found
   * under R.id.guide_view_conference, so that part of the tree is reached through the nested
   * binding's own fields.
   */
  @NonNull
  public final ViewGuideConferenceBinding guideViewConference;

  @NonNull
  public final ImageView imageMuteState;

  @NonNull
  public final ImageView ivBigLoading;

  @NonNull
  public final ImageView ivBigLoadingVertical;

  @NonNull
  public final ImageView ivCloseVideoImg;

  @NonNull
  public final ImageView ivMuteBig;

  @NonNull
  public final ImageView ivMuteBigVertical;

  @NonNull
  public final ImageView ivMuteVideoBigVertical;

  @NonNull
  public final PhotoView ivPicture;

  @NonNull
  public final ImageView ivSignalBig;

  @NonNull
  public final ImageView ivSignalVerticalBig;

  @NonNull
  public final ImageView ivTalkBig;

  @NonNull
  public final ImageView ivTalkBigVertical;

  @NonNull
  public final LinearLayout linearHand;

  @NonNull
  public final LinearLayout llLiving;

  @NonNull
  public final LinearLayout llNameBig;

  @NonNull
  public final LinearLayout llNameBigVertical;

  @NonNull
  public final LinearLayout llNamePresentation;

  @NonNull
  public final LinearLayout llRecording;

  @NonNull
  public final LinearLayout llSmallVideo;

  @NonNull
  public final LinearLayout llVertical;

  /**
   * Typed as the custom WarpLinearLayout. If the view with this ID in the XML is a different
   * class, the generic findViewById result fails its cast at the assignment in bind with a
   * ClassCastException, not with the missing-view exception.
   */
  @NonNull
  public final WarpLinearLayout llVerticalChild;

  @NonNull
  public final RelativeLayout rlLoadingVertical;

  @NonNull
  public final RelativeLayout rlShareScreen;

  @NonNull
  public final RelativeLayout rlUnstick;

  @NonNull
  public final TextView textHandNum;

  @NonNull
  public final TextView textNetBad;

  @NonNull
  public final TextView tvLiveState;

  @NonNull
  public final TextView tvNameBig;

  @NonNull
  public final TextView tvNameBigVertical;

  @NonNull
  public final TextView tvNamePresentation;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final ViewpagerFix vpShare;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so each field
   * holds a view that was present in the tree at bind time.
   */
  private FragmentMediaSimulcastBinding(@NonNull RelativeLayout rootView,
      @NonNull ZoomFrameLayout flBigVideo, @NonNull RelativeLayout flBigVideoVertical,
      @NonNull FrameLayout flMarkBackground, @NonNull LinearLayout flSmallViewTwo,
      @NonNull RelativeLayout frameBackground,
      @NonNull ViewGuideConferenceBinding guideViewConference, @NonNull ImageView imageMuteState,
      @NonNull ImageView ivBigLoading, @NonNull ImageView ivBigLoadingVertical,
      @NonNull ImageView ivCloseVideoImg, @NonNull ImageView ivMuteBig,
      @NonNull ImageView ivMuteBigVertical, @NonNull ImageView ivMuteVideoBigVertical,
      @NonNull PhotoView ivPicture, @NonNull ImageView ivSignalBig,
      @NonNull ImageView ivSignalVerticalBig, @NonNull ImageView ivTalkBig,
      @NonNull ImageView ivTalkBigVertical, @NonNull LinearLayout linearHand,
      @NonNull LinearLayout llLiving, @NonNull LinearLayout llNameBig,
      @NonNull LinearLayout llNameBigVertical, @NonNull LinearLayout llNamePresentation,
      @NonNull LinearLayout llRecording, @NonNull LinearLayout llSmallVideo,
      @NonNull LinearLayout llVertical, @NonNull WarpLinearLayout llVerticalChild,
      @NonNull RelativeLayout rlLoadingVertical, @NonNull RelativeLayout rlShareScreen,
      @NonNull RelativeLayout rlUnstick, @NonNull TextView textHandNum,
      @NonNull TextView textNetBad, @NonNull TextView tvLiveState, @NonNull TextView tvNameBig,
      @NonNull TextView tvNameBigVertical, @NonNull TextView tvNamePresentation,
      @NonNull TextView tvRecordStatus, @NonNull ViewpagerFix vpShare) {
    this.rootView = rootView;
    this.flBigVideo = flBigVideo;
    this.flBigVideoVertical = flBigVideoVertical;
    this.flMarkBackground = flMarkBackground;
    this.flSmallViewTwo = flSmallViewTwo;
    this.frameBackground = frameBackground;
    this.guideViewConference = guideViewConference;
    this.imageMuteState = imageMuteState;
    this.ivBigLoading = ivBigLoading;
    this.ivBigLoadingVertical = ivBigLoadingVertical;
    this.ivCloseVideoImg = ivCloseVideoImg;
    this.ivMuteBig = ivMuteBig;
    this.ivMuteBigVertical = ivMuteBigVertical;
    this.ivMuteVideoBigVertical = ivMuteVideoBigVertical;
    this.ivPicture = ivPicture;
    this.ivSignalBig = ivSignalBig;
    this.ivSignalVerticalBig = ivSignalVerticalBig;
    this.ivTalkBig = ivTalkBig;
    this.ivTalkBigVertical = ivTalkBigVertical;
    this.linearHand = linearHand;
    this.llLiving = llLiving;
    this.llNameBig = llNameBig;
    this.llNameBigVertical = llNameBigVertical;
    this.llNamePresentation = llNamePresentation;
    this.llRecording = llRecording;
    this.llSmallVideo = llSmallVideo;
    this.llVertical = llVertical;
    this.llVerticalChild = llVerticalChild;
    this.rlLoadingVertical = rlLoadingVertical;
    this.rlShareScreen = rlShareScreen;
    this.rlUnstick = rlUnstick;
    this.textHandNum = textHandNum;
    this.textNetBad = textNetBad;
    this.tvLiveState = tvLiveState;
    this.tvNameBig = tvNameBig;
    this.tvNameBigVertical = tvNameBigVertical;
    this.tvNamePresentation = tvNamePresentation;
    this.tvRecordStatus = tvRecordStatus;
    this.vpShare = vpShare;
  }

  /**
   * Returns the same view that inflate created or that bind was given, typed as the layout's
   * RelativeLayout root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root element's layout_* attributes have no parent to resolve against,
   * and the result is left unattached.
   */
  @NonNull
  public static FragmentMediaSimulcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaSimulcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards. The parent
    // therefore only supplies layout params during inflation. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_media_simulcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. If a required view is missing, the exception is raised
    // after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMediaSimulcastBinding bind(@NonNull View rootView) {
    // Always holds the ID of the latest lookup attempt. After a break it therefore names exactly
    // the view that was not found.
    int id;
    // Each null check breaks out of this labelled block and skips the return, so control falls
    // through to the throw below. Only a complete set of views reaches the constructor.
    missingId: {
      // Lookups run in field order, so when several IDs are absent, the first in this sequence is
      // reported. For example, if fl_mark_background and vp_share are both missing, the message
      // names fl_mark_background.
      id = R.id.fl_big_video;
      // findViewById searches the whole subtree under rootView, including rootView itself, so a
      // matching ID anywhere in the hierarchy satisfies this check.
      ZoomFrameLayout flBigVideo = rootView.findViewById(id);
      if (flBigVideo == null) {
        break missingId;
      }

      id = R.id.fl_big_video_vertical;
      RelativeLayout flBigVideoVertical = rootView.findViewById(id);
      if (flBigVideoVertical == null) {
        break missingId;
      }

      id = R.id.fl_mark_background;
      FrameLayout flMarkBackground = rootView.findViewById(id);
      if (flMarkBackground == null) {
        break missingId;
      }

      id = R.id.fl_small_view_two;
      LinearLayout flSmallViewTwo = rootView.findViewById(id);
      if (flSmallViewTwo == null) {
        break missingId;
      }

      id = R.id.frame_background;
      RelativeLayout frameBackground = rootView.findViewById(id);
      if (frameBackground == null) {
        break missingId;
      }

      // Looked up as a plain View because only the nested binding needs a type; the nested binding
      // is built from whatever view carries this ID.
      id = R.id.guide_view_conference;
      View guideViewConference = rootView.findViewById(id);
      if (guideViewConference == null) {
        break missingId;
      }
      // The nested binding is created right away, before the remaining lookups. It is therefore
      // built even when a later ID turns out to be missing and the whole bind then throws.
      ViewGuideConferenceBinding binding_guideViewConference = ViewGuideConferenceBinding.bind(guideViewConference);

      // This resource ID is written in camelCase, unlike most here; the lookup works the same way
      // because only the generated R constant matters.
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

      id = R.id.iv_big_loading_vertical;
      ImageView ivBigLoadingVertical = rootView.findViewById(id);
      if (ivBigLoadingVertical == null) {
        break missingId;
      }

      id = R.id.iv_close_video_img;
      ImageView ivCloseVideoImg = rootView.findViewById(id);
      if (ivCloseVideoImg == null) {
        break missingId;
      }

      id = R.id.iv_mute_big;
      ImageView ivMuteBig = rootView.findViewById(id);
      if (ivMuteBig == null) {
        break missingId;
      }

      id = R.id.iv_mute_big_vertical;
      ImageView ivMuteBigVertical = rootView.findViewById(id);
      if (ivMuteBigVertical == null) {
        break missingId;
      }

      id = R.id.iv_mute_video_big_vertical;
      ImageView ivMuteVideoBigVertical = rootView.findViewById(id);
      if (ivMuteVideoBigVertical == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      PhotoView ivPicture = rootView.findViewById(id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_signal_big;
      ImageView ivSignalBig = rootView.findViewById(id);
      if (ivSignalBig == null) {
        break missingId;
      }

      id = R.id.iv_signal_vertical_big;
      ImageView ivSignalVerticalBig = rootView.findViewById(id);
      if (ivSignalVerticalBig == null) {
        break missingId;
      }

      id = R.id.iv_talk_big;
      ImageView ivTalkBig = rootView.findViewById(id);
      if (ivTalkBig == null) {
        break missingId;
      }

      id = R.id.iv_talk_big_vertical;
      ImageView ivTalkBigVertical = rootView.findViewById(id);
      if (ivTalkBigVertical == null) {
        break missingId;
      }

      id = R.id.linear_hand;
      LinearLayout linearHand = rootView.findViewById(id);
      if (linearHand == null) {
        break missingId;
      }

      id = R.id.ll_living;
      LinearLayout llLiving = rootView.findViewById(id);
      if (llLiving == null) {
        break missingId;
      }

      id = R.id.ll_name_big;
      LinearLayout llNameBig = rootView.findViewById(id);
      if (llNameBig == null) {
        break missingId;
      }

      id = R.id.ll_name_big_vertical;
      LinearLayout llNameBigVertical = rootView.findViewById(id);
      if (llNameBigVertical == null) {
        break missingId;
      }

      id = R.id.ll_name_presentation;
      LinearLayout llNamePresentation = rootView.findViewById(id);
      if (llNamePresentation == null) {
        break missingId;
      }

      id = R.id.ll_recording;
      LinearLayout llRecording = rootView.findViewById(id);
      if (llRecording == null) {
        break missingId;
      }

      id = R.id.ll_small_video;
      LinearLayout llSmallVideo = rootView.findViewById(id);
      if (llSmallVideo == null) {
        break missingId;
      }

      id = R.id.ll_vertical;
      LinearLayout llVertical = rootView.findViewById(id);
      if (llVertical == null) {
        break missingId;
      }

      id = R.id.ll_vertical_child;
      // Same generic cast as the other lookups, but the declared type is WarpLinearLayout, so the
      // XML element must be that class or a subclass of it.
      WarpLinearLayout llVerticalChild = rootView.findViewById(id);
      if (llVerticalChild == null) {
        break missingId;
      }

      id = R.id.rl_loading_vertical;
      RelativeLayout rlLoadingVertical = rootView.findViewById(id);
      if (rlLoadingVertical == null) {
        break missingId;
      }

      id = R.id.rl_share_screen;
      RelativeLayout rlShareScreen = rootView.findViewById(id);
      if (rlShareScreen == null) {
        break missingId;
      }

      id = R.id.rl_unstick;
      RelativeLayout rlUnstick = rootView.findViewById(id);
      if (rlUnstick == null) {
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

      id = R.id.tvLiveState;
      TextView tvLiveState = rootView.findViewById(id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tv_name_big;
      TextView tvNameBig = rootView.findViewById(id);
      if (tvNameBig == null) {
        break missingId;
      }

      id = R.id.tv_name_big_vertical;
      TextView tvNameBigVertical = rootView.findViewById(id);
      if (tvNameBigVertical == null) {
        break missingId;
      }

      id = R.id.tv_name_presentation;
      TextView tvNamePresentation = rootView.findViewById(id);
      if (tvNamePresentation == null) {
        break missingId;
      }

      id = R.id.tvRecordStatus;
      TextView tvRecordStatus = rootView.findViewById(id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.vp_share;
      ViewpagerFix vpShare = rootView.findViewById(id);
      if (vpShare == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout happens only here, once every child has been found.
      return new FragmentMediaSimulcastBinding((RelativeLayout) rootView, flBigVideo,
          flBigVideoVertical, flMarkBackground, flSmallViewTwo, frameBackground,
          binding_guideViewConference, imageMuteState, ivBigLoading, ivBigLoadingVertical,
          ivCloseVideoImg, ivMuteBig, ivMuteBigVertical, ivMuteVideoBigVertical, ivPicture,
          ivSignalBig, ivSignalVerticalBig, ivTalkBig, ivTalkBigVertical, linearHand, llLiving,
          llNameBig, llNameBigVertical, llNamePresentation, llRecording, llSmallVideo, llVertical,
          llVerticalChild, rlLoadingVertical, rlShareScreen, rlUnstick, textHandNum, textNetBad,
          tvLiveState, tvNameBig, tvNameBigVertical, tvNamePresentation, tvRecordStatus, vpShare);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. For a missing
    // text_net_bad, the name ends in id/text_net_bad, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports the absent view, so the failure looks like the null
    // dereference it prevents and carries the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
