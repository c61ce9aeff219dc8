/*
 * Binds the activity_zjconference layout, exposing its RelativeLayout root and 26 child views as
 * typed final fields. Either inflate overload builds the tree from the layout resource and hands
 * it to bind, and bind alone accepts a tree created elsewhere. bind resolves the 26 IDs one after
 * another under the root. The first absent ID ends the search with a NullPointerException, so an
 * instance exists only when every view was found. Nothing is cached or shared between instances,
 * and each bind call performs a fresh set of lookups and returns a new object.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;
import com.pelrolin.widget.IOSLoading;
import com.pelrolin.widget.MaxHeightScrollView;
import com.pelrolin.widget.ScrollableViewPager;

public final class ActivityZjconferenceBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which meets the ViewBinding interface with the
   * narrower RelativeLayout return type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout etBackground;

  @NonNull
  public final EditText etChat;

  @NonNull
  public final ConstraintLayout etChatParent;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView imageMuteState;

  @NonNull
  public final IOSLoading iosLoading;

  @NonNull
  public final ImageView ivApplaudOut;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivCloseAudioText;

  @NonNull
  public final ImageView ivExpression;

  @NonNull
  public final ImageView ivGoodOut;

  @NonNull
  public final ImageView ivOkOut;

  @NonNull
  public final LinearLayout linearChat;

  @NonNull
  public final LinearLayout linearExpression;

  @NonNull
  public final LinearLayout linearIconTip;

  @NonNull
  public final LinearLayout linearTip;

  @NonNull
  public final LinearLayout llAudioText;

  @NonNull
  public final LinearLayout llSendTo;

  @NonNull
  public final ConstraintLayout mediaDisconnect;

  @NonNull
  public final RelativeLayout rlAudioText;

  @NonNull
  public final ScrollableViewPager scrollableViewpager;

  @NonNull
  public final MaxHeightScrollView svAudioText;

  @NonNull
  public final TextView textLetter;

  @NonNull
  public final TextView tvChatOut;

  @NonNull
  public final TextView tvNoAudioText;

  @NonNull
  public final TextView tvSelectName;

  /**
   * Arguments are matched by position, and several share a type: seven LinearLayout, seven
   * ImageView, four TextView, two ConstraintLayout. Swapping two same-typed arguments here or in
   * the call at the end of bind would still compile yet attach fields to the wrong views, so the
   * parameter order and the call order must change together.
   */
  private ActivityZjconferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout etBackground, @NonNull EditText etChat,
      @NonNull ConstraintLayout etChatParent, @NonNull FrameLayout flContent,
      @NonNull ImageView imageMuteState, @NonNull IOSLoading iosLoading,
      @NonNull ImageView ivApplaudOut, @NonNull ImageView ivChat,
      @NonNull ImageView ivCloseAudioText, @NonNull ImageView ivExpression,
      @NonNull ImageView ivGoodOut, @NonNull ImageView ivOkOut,
      @NonNull LinearLayout linearChat, @NonNull LinearLayout linearExpression,
      @NonNull LinearLayout linearIconTip, @NonNull LinearLayout linearTip,
      @NonNull LinearLayout llAudioText, @NonNull LinearLayout llSendTo,
      @NonNull ConstraintLayout mediaDisconnect, @NonNull RelativeLayout rlAudioText,
      @NonNull ScrollableViewPager scrollableViewpager, @NonNull MaxHeightScrollView svAudioText,
      @NonNull TextView textLetter, @NonNull TextView tvChatOut, @NonNull TextView tvNoAudioText,
      @NonNull TextView tvSelectName) {
    this.rootView = rootView;
    this.etBackground = etBackground;
    this.etChat = etChat;
    this.etChatParent = etChatParent;
    this.flContent = flContent;
    this.imageMuteState = imageMuteState;
    this.iosLoading = iosLoading;
    this.ivApplaudOut = ivApplaudOut;
    this.ivChat = ivChat;
    this.ivCloseAudioText = ivCloseAudioText;
    this.ivExpression = ivExpression;
    this.ivGoodOut = ivGoodOut;
    this.ivOkOut = ivOkOut;
    this.linearChat = linearChat;
    this.linearExpression = linearExpression;
    this.linearIconTip = linearIconTip;
    this.linearTip = linearTip;
    this.llAudioText = llAudioText;
    this.llSendTo = llSendTo;
    this.mediaDisconnect = mediaDisconnect;
    this.rlAudioText = rlAudioText;
    this.scrollableViewpager = scrollableViewpager;
    this.svAudioText = svAudioText;
    this.textLetter = textLetter;
    this.tvChatOut = tvChatOut;
    this.tvNoAudioText = tvNoAudioText;
    this.tvSelectName = tvSelectName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZjconferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZjconferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation rather than passed to the inflater, so
    // this always receives the inflated root itself for bind. If it is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_zjconference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZjconferenceBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failures: each step records its ID in id,
    // searches, and breaks out on null. For example, if the first 19 lookups succeed and
    // rl_audio_text is absent, the found views are discarded, nothing is constructed, and id still
    // holds R.id.rl_audio_text for the message below.
    missingId: {
      id = R.id.et_background;
      LinearLayout etBackground = rootView.findViewById(id);
      if (etBackground == null) {
        break missingId;
      }

      id = R.id.et_chat;
      EditText etChat = rootView.findViewById(id);
      if (etChat == null) {
        break missingId;
      }

      id = R.id.et_chat_parent;
      // Assigning the result of findViewById to a typed local performs a cast. A view that exists
      // at this ID but is not a ConstraintLayout therefore raises ClassCastException instead of
      // reaching the missing-ID path.
      ConstraintLayout etChatParent = rootView.findViewById(id);
      if (etChatParent == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.imageMuteState;
      ImageView imageMuteState = rootView.findViewById(id);
      if (imageMuteState == null) {
        break missingId;
      }

      id = R.id.ios_loading;
      // IOSLoading, ScrollableViewPager and MaxHeightScrollView come from com.pelrolin.widget,
      // so the layout must use those exact classes at these IDs.
      IOSLoading iosLoading = rootView.findViewById(id);
      if (iosLoading == null) {
        break missingId;
      }

      id = R.id.iv_applaud_out;
      ImageView ivApplaudOut = rootView.findViewById(id);
      if (ivApplaudOut == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView ivChat = rootView.findViewById(id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.iv_close_audio_text;
      ImageView ivCloseAudioText = rootView.findViewById(id);
      if (ivCloseAudioText == null) {
        break missingId;
      }

      id = R.id.iv_expression;
      ImageView ivExpression = rootView.findViewById(id);
      if (ivExpression == null) {
        break missingId;
      }

      id = R.id.iv_good_out;
      ImageView ivGoodOut = rootView.findViewById(id);
      if (ivGoodOut == null) {
        break missingId;
      }

      id = R.id.iv_ok_out;
      ImageView ivOkOut = rootView.findViewById(id);
      if (ivOkOut == null) {
        break missingId;
      }

      id = R.id.linear_chat;
      LinearLayout linearChat = rootView.findViewById(id);
      if (linearChat == null) {
        break missingId;
      }

      id = R.id.linear_expression;
      LinearLayout linearExpression = rootView.findViewById(id);
      if (linearExpression == null) {
        break missingId;
      }

      id = R.id.linear_icon_tip;
      LinearLayout linearIconTip = rootView.findViewById(id);
      if (linearIconTip == null) {
        break missingId;
      }

      id = R.id.linear_tip;
      LinearLayout linearTip = rootView.findViewById(id);
      if (linearTip == null) {
        break missingId;
      }

      id = R.id.ll_audio_text;
      LinearLayout llAudioText = rootView.findViewById(id);
      if (llAudioText == null) {
        break missingId;
      }

      id = R.id.ll_send_to;
      LinearLayout llSendTo = rootView.findViewById(id);
      if (llSendTo == null) {
        break missingId;
      }

      // This is the second ConstraintLayout lookup; like et_chat_parent, the view must be that
      // androidx class or a subclass.
      id = R.id.media_disconnect;
      ConstraintLayout mediaDisconnect = rootView.findViewById(id);
      if (mediaDisconnect == null) {
        break missingId;
      }

      id = R.id.rl_audio_text;
      RelativeLayout rlAudioText = rootView.findViewById(id);
      if (rlAudioText == null) {
        break missingId;
      }

      id = R.id.scrollable_viewpager;
      ScrollableViewPager scrollableViewpager = rootView.findViewById(id);
      if (scrollableViewpager == null) {
        break missingId;
      }

      id = R.id.sv_audio_text;
      MaxHeightScrollView svAudioText = rootView.findViewById(id);
      if (svAudioText == null) {
        break missingId;
      }

      id = R.id.text_letter;
      TextView textLetter = rootView.findViewById(id);
      if (textLetter == null) {
        break missingId;
      }

      id = R.id.tv_chat_out;
      TextView tvChatOut = rootView.findViewById(id);
      if (tvChatOut == null) {
        break missingId;
      }

      id = R.id.tv_no_audio_text;
      TextView tvNoAudioText = rootView.findViewById(id);
      if (tvNoAudioText == null) {
        break missingId;
      }

      id = R.id.tv_select_name;
      TextView tvSelectName = rootView.findViewById(id);
      if (tvSelectName == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must be a
      // RelativeLayout. Any other root type throws ClassCastException even after every child was
      // found.
      return new ActivityZjconferenceBinding((RelativeLayout) rootView, etBackground, etChat,
          etChatParent, flContent, imageMuteState, iosLoading, ivApplaudOut, ivChat,
          ivCloseAudioText, ivExpression, ivGoodOut, ivOkOut, linearChat, linearExpression,
          linearIconTip, linearTip, llAudioText, llSendTo, mediaDisconnect, rlAudioText,
          scrollableViewpager, svAudioText, textLetter, tvChatOut, tvNoAudioText, tvSelectName);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // It can itself throw Resources.NotFoundException if the ID cannot be resolved in the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
