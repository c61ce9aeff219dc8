/*
 * Gives typed access to the views of the fragment_media_shitong layout. The two inflate methods
 * build the view tree from that layout and then pass its root to bind. bind looks up each required
 * child by id, wraps the nested loading layout in its own binding, and stores every reference in a
 * new instance. If any required view is absent, it throws instead of returning a partial binding.
 * getRoot then returns the root view that was handed to bind.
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

/**
 * Immutable holder: every field is final and set once by the private constructor, so instances can
 * only come from bind, either directly or through inflate.
 */
public final class FragmentMediaShitongBinding implements ViewBinding {
  /**
   * The view that was passed to bind, cast to RelativeLayout there; getRoot returns this same
   * object on every call.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is non-null once a binding exists, because bind throws before
   * construction if any lookup comes back empty.
   */
  @NonNull
  public final ZoomFrameLayout flBigVideo;

  @NonNull
  public final FrameLayout flMarkBackground;

  @NonNull
  public final RelativeLayout frameBackground;

  @NonNull
  public final ImageView imageMuteState;

  @NonNull
  public final ImageView ivAudioImg;

  @NonNull
  public final ImageView ivBigLoadingVertical;

  @NonNull
  public final ImageView ivCallCancel;

  @NonNull
  public final ImageView ivCloseVideoImg;

  @NonNull
  public final ImageView ivMuteBig;

  @NonNull
  public final ImageView ivMuteBigVertical;

  @NonNull
  public final ImageView ivMuteVideoBigVertical;

  @NonNull
  public final ImageView ivSignalBig;

  @NonNull
  public final ImageView ivSignalVerticalBig;

  @NonNull
  public final ImageView ivTalkBig;

  @NonNull
  public final ImageView ivTalkBigVertical;

  /**
   * This is a nested binding, not a view, so the loading layout's own children are reached through
   * it rather than through fields here.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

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
  public final LinearLayout llSmallViewTwo;

  @NonNull
  public final LinearLayout llVertical;

  /**
   * Typed as the custom widget, so callers can use its own methods without casting.
   */
  @NonNull
  public final WarpLinearLayout llVerticalChild;

  @NonNull
  public final RelativeLayout rlBigVideoVertical;

  @NonNull
  public final RelativeLayout rlCallOut;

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
  public final TextView tvCallName;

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

  /**
   * Also typed as a custom widget, matching the type that bind assigns from the lookup.
   */
  @NonNull
  public final ViewpagerFix vpShare;

  /**
   * Private so that bind is the only caller. Arguments are matched by position, and many share a
   * type, so swapping two ImageView or TextView arguments still compiles but wires the wrong
   * views.
   */
  private FragmentMediaShitongBinding(@NonNull RelativeLayout rootView,
      @NonNull ZoomFrameLayout flBigVideo, @NonNull FrameLayout flMarkBackground,
      @NonNull RelativeLayout frameBackground, @NonNull ImageView imageMuteState,
      @NonNull ImageView ivAudioImg, @NonNull ImageView ivBigLoadingVertical,
      @NonNull ImageView ivCallCancel, @NonNull ImageView ivCloseVideoImg,
      @NonNull ImageView ivMuteBig, @NonNull ImageView ivMuteBigVertical,
      @NonNull ImageView ivMuteVideoBigVertical, @NonNull ImageView ivSignalBig,
      @NonNull ImageView ivSignalVerticalBig, @NonNull ImageView ivTalkBig,
      @NonNull ImageView ivTalkBigVertical, @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LinearLayout linearHand, @NonNull LinearLayout llLiving,
      @NonNull LinearLayout llNameBig, @NonNull LinearLayout llNameBigVertical,
      @NonNull LinearLayout llNamePresentation, @NonNull LinearLayout llRecording,
      @NonNull LinearLayout llSmallViewTwo, @NonNull LinearLayout llVertical,
      @NonNull WarpLinearLayout llVerticalChild, @NonNull RelativeLayout rlBigVideoVertical,
      @NonNull RelativeLayout rlCallOut, @NonNull RelativeLayout rlLoadingVertical,
      @NonNull RelativeLayout rlShareScreen, @NonNull RelativeLayout rlUnstick,
      @NonNull TextView textHandNum, @NonNull TextView textNetBad, @NonNull TextView tvCallName,
      @NonNull TextView tvLiveState, @NonNull TextView tvNameBig,
      @NonNull TextView tvNameBigVertical, @NonNull TextView tvNamePresentation,
      @NonNull TextView tvRecordStatus, @NonNull ViewpagerFix vpShare) {
    // Only stores references and changes no view, so creating a binding has no visible effect on
    // the layout.
    this.rootView = rootView;
    this.flBigVideo = flBigVideo;
    this.flMarkBackground = flMarkBackground;
    this.frameBackground = frameBackground;
    this.imageMuteState = imageMuteState;
    this.ivAudioImg = ivAudioImg;
    this.ivBigLoadingVertical = ivBigLoadingVertical;
    this.ivCallCancel = ivCallCancel;
    this.ivCloseVideoImg = ivCloseVideoImg;
    this.ivMuteBig = ivMuteBig;
    this.ivMuteBigVertical = ivMuteBigVertical;
    this.ivMuteVideoBigVertical = ivMuteVideoBigVertical;
    this.ivSignalBig = ivSignalBig;
    this.ivSignalVerticalBig = ivSignalVerticalBig;
    this.ivTalkBig = ivTalkBig;
    this.ivTalkBigVertical = ivTalkBigVertical;
    this.layoutLoading = layoutLoading;
    this.linearHand = linearHand;
    this.llLiving = llLiving;
    this.llNameBig = llNameBig;
    this.llNameBigVertical = llNameBigVertical;
    this.llNamePresentation = llNamePresentation;
    this.llRecording = llRecording;
    this.llSmallViewTwo = llSmallViewTwo;
    this.llVertical = llVertical;
    this.llVerticalChild = llVerticalChild;
    this.rlBigVideoVertical = rlBigVideoVertical;
    this.rlCallOut = rlCallOut;
    this.rlLoadingVertical = rlLoadingVertical;
    this.rlShareScreen = rlShareScreen;
    this.rlUnstick = rlUnstick;
    this.textHandNum = textHandNum;
    this.textNetBad = textNetBad;
    this.tvCallName = tvCallName;
    this.tvLiveState = tvLiveState;
    this.tvNameBig = tvNameBig;
    this.tvNameBigVertical = tvNameBigVertical;
    this.tvNamePresentation = tvNamePresentation;
    this.tvRecordStatus = tvRecordStatus;
    this.vpShare = vpShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same instance on every call; it is the view the binding was built from.
    return rootView;
  }

  @NonNull
  public static FragmentMediaShitongBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has nothing to resolve the root's layout_ attributes
    // against, and the new tree is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaShitongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attachment is done separately below; the parent, when
    // given, is still used to create the root's layout parameters from the XML.
    View root = inflater.inflate(R.layout.fragment_media_shitong, parent, false);
    // A true attachToParent requires a non-null parent, otherwise the addView call below fails on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing required view throws while the root is already
    // in the parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout whose subtree holds every id looked up below.
   * Otherwise a missing id raises NullPointerException, and a root of another type raises
   * ClassCastException at construction.
   */
  @NonNull
  public static FragmentMediaShitongBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id set for the error message.
    int id;
    // On success the block ends in a return, so the statements after the block run only when a
    // break fires, with id still holding the failed lookup.
    missingId: {
      id = R.id.fl_big_video;
      // findViewById checks rootView itself and then its descendants; if an id appears more than
      // once, the first match in tree order is the one kept.
      ZoomFrameLayout flBigVideo = rootView.findViewById(id);
      if (flBigVideo == null) {
        break missingId;
      }

      id = R.id.fl_mark_background;
      FrameLayout flMarkBackground = rootView.findViewById(id);
      if (flMarkBackground == null) {
        break missingId;
      }

      id = R.id.frame_background;
      RelativeLayout frameBackground = rootView.findViewById(id);
      if (frameBackground == null) {
        break missingId;
      }

      // The lookups follow a fixed order, so when several views are missing, only the first one in
      // this sequence is reported.
      id = R.id.imageMuteState;
      ImageView imageMuteState = rootView.findViewById(id);
      if (imageMuteState == null) {
        break missingId;
      }

      id = R.id.iv_audio_img;
      ImageView ivAudioImg = rootView.findViewById(id);
      if (ivAudioImg == null) {
        break missingId;
      }

      id = R.id.iv_big_loading_vertical;
      ImageView ivBigLoadingVertical = rootView.findViewById(id);
      if (ivBigLoadingVertical == null) {
        break missingId;
      }

      id = R.id.iv_call_cancel;
      ImageView ivCallCancel = rootView.findViewById(id);
      if (ivCallCancel == null) {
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

      id = R.id.layout_loading;
      // Looked up as a plain View because it is only handed to the nested binding's bind, which
      // does its own typed lookups.
      View layoutLoading = rootView.findViewById(id);
      if (layoutLoading == null) {
        break missingId;
      }
      // If the nested bind throws, that exception propagates from here and the lookups below never
      // run.
      LayoutLoadingBinding binding_layoutLoading = LayoutLoadingBinding.bind(layoutLoading);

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

      id = R.id.ll_small_view_two;
      LinearLayout llSmallViewTwo = rootView.findViewById(id);
      if (llSmallViewTwo == null) {
        break missingId;
      }

      id = R.id.ll_vertical;
      LinearLayout llVertical = rootView.findViewById(id);
      if (llVertical == null) {
        break missingId;
      }

      id = R.id.ll_vertical_child;
      // The generic findViewById inserts a cast at this assignment, so a view with this id but
      // another class causes ClassCastException here rather than a null result.
      WarpLinearLayout llVerticalChild = rootView.findViewById(id);
      if (llVerticalChild == null) {
        break missingId;
      }

      id = R.id.rl_big_video_vertical;
      RelativeLayout rlBigVideoVertical = rootView.findViewById(id);
      if (rlBigVideoVertical == null) {
        break missingId;
      }

      id = R.id.rl_call_out;
      RelativeLayout rlCallOut = rootView.findViewById(id);
      if (rlCallOut == null) {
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

      id = R.id.tv_call_name;
      TextView tvCallName = rootView.findViewById(id);
      if (tvCallName == null) {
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
      // Last lookup: once this succeeds, every required reference is in hand and construction can
      // proceed.
      ViewpagerFix vpShare = rootView.findViewById(id);
      if (vpShare == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all lookups succeed, so a root of the wrong
      // type is caught last, with ClassCastException rather than the missing-view message.
      return new FragmentMediaShitongBinding((RelativeLayout) rootView, flBigVideo,
          flMarkBackground, frameBackground, imageMuteState, ivAudioImg, ivBigLoadingVertical,
          ivCallCancel, ivCloseVideoImg, ivMuteBig, ivMuteBigVertical, ivMuteVideoBigVertical,
          ivSignalBig, ivSignalVerticalBig, ivTalkBig, ivTalkBigVertical, binding_layoutLoading,
          linearHand, llLiving, llNameBig, llNameBigVertical, llNamePresentation, llRecording,
          llSmallViewTwo, llVertical, llVerticalChild, rlBigVideoVertical, rlCallOut,
          rlLoadingVertical, rlShareScreen, rlUnstick, textHandNum, textNetBad, tvCallName,
          tvLiveState, tvNameBig, tvNameBigVertical, tvNamePresentation, tvRecordStatus, vpShare);
    }
    // Turns the numeric id back into its full resource name in the form package:type/entry. For
    // example, a failed vp_share lookup yields a name ending in ":id/vp_share", which makes the
    // layout mismatch readable in the crash.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever receives a binding with a null field; the message joins
    // the fixed prefix with the name resolved just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
