/*
 * Holds typed references to the views of the layout_more layout, built once from its root so
 * callers need no lookups of their own. The inflate overloads inflate the layout and hand the view
 * to bind. bind looks up each required child by id, stops at the first one that is absent, and
 * otherwise passes them all to the private constructor. The root is used twice: as the binding's
 * root, and as the rlMore field, which bind takes from the root itself instead of looking it up by
 * id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class LayoutMoreBinding implements ViewBinding {
  /**
   * The view bind was called with, cast to RelativeLayout. getRoot returns it, and rlMore refers
   * to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivApplaud;

  @NonNull
  public final ImageView ivGood;

  @NonNull
  public final ImageView ivOk;

  /**
   * Typed as plain View, so any widget carrying these ids passes the lookup. The ids bound are
   * line0 to line5, line7 and line9.
   */
  @NonNull
  public final View line0;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final View line7;

  @NonNull
  public final View line9;

  @NonNull
  public final LinearLayout llIcon;

  /**
   * Same object as rootView. bind assigns the cast root here without searching by id, so getRoot()
   * and rlMore are interchangeable.
   */
  @NonNull
  public final RelativeLayout rlMore;

  @NonNull
  public final TextView tvAdditional;

  @NonNull
  public final TextView tvAllowGuest;

  @NonNull
  public final TextView tvAudioModel;

  @NonNull
  public final TextView tvAudioRecognition;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvMeetingControl;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvViewInView;

  @NonNull
  public final TextView tvVirtual;

  @NonNull
  public final TextView tvWhiteControl;

  /**
   * Called only from bind, once every lookup has succeeded, so every field it stores is non-null.
   */
  private LayoutMoreBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivApplaud,
      @NonNull ImageView ivGood, @NonNull ImageView ivOk, @NonNull View line0, @NonNull View line1,
      @NonNull View line2, @NonNull View line3, @NonNull View line4, @NonNull View line5,
      @NonNull View line7, @NonNull View line9, @NonNull LinearLayout llIcon,
      @NonNull RelativeLayout rlMore, @NonNull TextView tvAdditional, @NonNull TextView tvAllowGuest,
      @NonNull TextView tvAudioModel, @NonNull TextView tvAudioRecognition,
      @NonNull TextView tvCancel, @NonNull TextView tvChat, @NonNull TextView tvLive,
      @NonNull TextView tvMeetingControl, @NonNull TextView tvRecord,
      @NonNull TextView tvViewInView, @NonNull TextView tvVirtual,
      @NonNull TextView tvWhiteControl) {
    this.rootView = rootView;
    this.ivApplaud = ivApplaud;
    this.ivGood = ivGood;
    this.ivOk = ivOk;
    this.line0 = line0;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line7 = line7;
    this.line9 = line9;
    this.llIcon = llIcon;
    this.rlMore = rlMore;
    this.tvAdditional = tvAdditional;
    this.tvAllowGuest = tvAllowGuest;
    this.tvAudioModel = tvAudioModel;
    this.tvAudioRecognition = tvAudioRecognition;
    this.tvCancel = tvCancel;
    this.tvChat = tvChat;
    this.tvLive = tvLive;
    this.tvMeetingControl = tvMeetingControl;
    this.tvRecord = tvRecord;
    this.tvViewInView = tvViewInView;
    this.tvVirtual = tvVirtual;
    this.tvWhiteControl = tvWhiteControl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static LayoutMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToRoot false gives the root layout params matching the parent
    // without attaching it. That way bind receives the layout's own top view, not the parent.
    View root = inflater.inflate(R.layout.layout_more, parent, false);
    // When attachToParent is true, parent is dereferenced here, so the caller must pass one. The
    // root becomes the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order, from iv_applaud through the line views and ll_icon to
   * tv_white_control. id always holds the id of the lookup in progress, so a break reports exactly
   * the first view that is absent.
   */
  @NonNull
  public static LayoutMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block serves as a jump target. Returning from inside it is the success path, and
    // breaking out leads to the throw after it.
    missingId: {
      id = R.id.iv_applaud;
      ImageView ivApplaud = rootView.findViewById(id);
      if (ivApplaud == null) {
        break missingId;
      }

      id = R.id.iv_good;
      ImageView ivGood = rootView.findViewById(id);
      if (ivGood == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = rootView.findViewById(id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.line0;
      View line0 = rootView.findViewById(id);
      if (line0 == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.line7;
      View line7 = rootView.findViewById(id);
      if (line7 == null) {
        break missingId;
      }

      id = R.id.line9;
      View line9 = rootView.findViewById(id);
      if (line9 == null) {
        break missingId;
      }

      id = R.id.ll_icon;
      LinearLayout llIcon = rootView.findViewById(id);
      if (llIcon == null) {
        break missingId;
      }

      // Taken directly from the root with no null check. A root that is not a RelativeLayout fails
      // here with ClassCastException, before any text view is looked up, rather than being
      // reported as a missing view.
      RelativeLayout rlMore = (RelativeLayout) rootView;

      id = R.id.tv_additional;
      TextView tvAdditional = rootView.findViewById(id);
      if (tvAdditional == null) {
        break missingId;
      }

      id = R.id.tv_allow_guest;
      TextView tvAllowGuest = rootView.findViewById(id);
      if (tvAllowGuest == null) {
        break missingId;
      }

      id = R.id.tv_audio_model;
      TextView tvAudioModel = rootView.findViewById(id);
      if (tvAudioModel == null) {
        break missingId;
      }

      id = R.id.tv_audio_recognition;
      TextView tvAudioRecognition = rootView.findViewById(id);
      if (tvAudioRecognition == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      TextView tvChat = rootView.findViewById(id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tv_live;
      TextView tvLive = rootView.findViewById(id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tv_meeting_control;
      TextView tvMeetingControl = rootView.findViewById(id);
      if (tvMeetingControl == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = rootView.findViewById(id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_view_in_view;
      TextView tvViewInView = rootView.findViewById(id);
      if (tvViewInView == null) {
        break missingId;
      }

      id = R.id.tv_virtual;
      TextView tvVirtual = rootView.findViewById(id);
      if (tvVirtual == null) {
        break missingId;
      }

      id = R.id.tv_white_control;
      TextView tvWhiteControl = rootView.findViewById(id);
      if (tvWhiteControl == null) {
        break missingId;
      }

      // The root is cast again here. By this point the cast assigned to rlMore has already
      // succeeded on the same object, so this one cannot fail.
      return new LayoutMoreBinding((RelativeLayout) rootView, ivApplaud, ivGood, ivOk, line0, line1,
          line2, line3, line4, line5, line7, line9, llIcon, rlMore, tvAdditional, tvAllowGuest,
          tvAudioModel, tvAudioRecognition, tvCancel, tvChat, tvLive, tvMeetingControl, tvRecord,
          tvViewInView, tvVirtual, tvWhiteControl);
    }
    // Converts the numeric id to its package:type/entry name for the message. For example, a
    // missing tv_cancel produces a message ending in id/tv_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of both inflate overloads as well as out of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
