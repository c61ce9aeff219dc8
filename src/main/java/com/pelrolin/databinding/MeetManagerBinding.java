/*
 * Binds the RelativeLayout root of R.layout.meet_manager to typed references for thirty-four child
 * views, each looked up by id. Callers either inflate the layout through one of the two inflate
 * overloads, which both end in bind, or pass an already inflated view straight to bind. bind
 * resolves every id in a fixed order and builds the instance only when all of them are found. The
 * first absent id instead raises a NullPointerException that names it. The resulting object holds
 * only final fields and does no further lookups.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding class for the layout file R.layout.meet_manager.
 */
@SuppressWarnings("unused")
public final class MeetManagerBinding implements ViewBinding {
  /**
   * The exact view passed to bind, held under the RelativeLayout type it was cast to there; it is
   * exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is the result of one findViewById call in bind, so none is null once
   * an instance exists. Field names are camel-cased forms of their ids, e.g. R.id.fl_hand gives
   * flHand.
   */
  @NonNull
  public final FrameLayout flHand;

  @NonNull
  public final FrameLayout flWait;

  @NonNull
  public final ImageView ivInvite;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llAllParticipant;

  @NonNull
  public final LinearLayout llHandupParticipant;

  @NonNull
  public final LinearLayout llMeetTop;

  @NonNull
  public final LinearLayout llMuteParticipant;

  @NonNull
  public final LinearLayout llWaitParticipant;

  @NonNull
  public final ListView lvParticipants;

  /**
   * Its id is written R.id.rlBottom, already in camel case, unlike the snake_case ids of most of
   * its neighbours. The same holds for tvLiveStatus and tvRecordStatus, so searching the layout
   * for rl_bottom finds nothing.
   */
  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlWait;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvAllAllow;

  @NonNull
  public final TextView tvAllNum;

  @NonNull
  public final TextView tvAllRemove;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvHandup;

  @NonNull
  public final TextView tvHandupNum;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvLiveStatus;

  @NonNull
  public final TextView tvMeetNum;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvMute;

  @NonNull
  public final TextView tvMuteNum;

  /**
   * Comes from R.id.tv_muteall, which has no underscore before "all", hence the lowercase a in the
   * field name.
   */
  @NonNull
  public final TextView tvMuteall;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final TextView tvWaitNum;

  @NonNull
  public final TextView tvWaiting;

  /**
   * The four *Line fields are typed as plain View, so a widget of any class under those ids
   * satisfies the lookup.
   */
  @NonNull
  public final View viewAllLine;

  @NonNull
  public final View viewHandLine;

  @NonNull
  public final View viewMuteLine;

  @NonNull
  public final View viewWaitLine;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   * The argument order must match the new call in bind exactly: many parameters share a type, so a
   * swap would still compile.
   */
  private MeetManagerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flHand,
      @NonNull FrameLayout flWait, @NonNull ImageView ivInvite, @NonNull ImageView ivSearch,
      @NonNull LinearLayout llAllParticipant, @NonNull LinearLayout llHandupParticipant,
      @NonNull LinearLayout llMeetTop, @NonNull LinearLayout llMuteParticipant,
      @NonNull LinearLayout llWaitParticipant, @NonNull ListView lvParticipants,
      @NonNull RelativeLayout rlBottom, @NonNull RelativeLayout rlWait, @NonNull TextView tvAll,
      @NonNull TextView tvAllAllow, @NonNull TextView tvAllNum, @NonNull TextView tvAllRemove,
      @NonNull TextView tvBack, @NonNull TextView tvHandup, @NonNull TextView tvHandupNum,
      @NonNull TextView tvLive, @NonNull TextView tvLiveStatus, @NonNull TextView tvMeetNum,
      @NonNull TextView tvMore, @NonNull TextView tvMute, @NonNull TextView tvMuteNum,
      @NonNull TextView tvMuteall, @NonNull TextView tvRecord, @NonNull TextView tvRecordStatus,
      @NonNull TextView tvWaitNum, @NonNull TextView tvWaiting, @NonNull View viewAllLine,
      @NonNull View viewHandLine, @NonNull View viewMuteLine, @NonNull View viewWaitLine) {
    this.rootView = rootView;
    this.flHand = flHand;
    this.flWait = flWait;
    this.ivInvite = ivInvite;
    this.ivSearch = ivSearch;
    this.llAllParticipant = llAllParticipant;
    this.llHandupParticipant = llHandupParticipant;
    this.llMeetTop = llMeetTop;
    this.llMuteParticipant = llMuteParticipant;
    this.llWaitParticipant = llWaitParticipant;
    this.lvParticipants = lvParticipants;
    this.rlBottom = rlBottom;
    this.rlWait = rlWait;
    this.tvAll = tvAll;
    this.tvAllAllow = tvAllAllow;
    this.tvAllNum = tvAllNum;
    this.tvAllRemove = tvAllRemove;
    this.tvBack = tvBack;
    this.tvHandup = tvHandup;
    this.tvHandupNum = tvHandupNum;
    this.tvLive = tvLive;
    this.tvLiveStatus = tvLiveStatus;
    this.tvMeetNum = tvMeetNum;
    this.tvMore = tvMore;
    this.tvMute = tvMute;
    this.tvMuteNum = tvMuteNum;
    this.tvMuteall = tvMuteall;
    this.tvRecord = tvRecord;
    this.tvRecordStatus = tvRecordStatus;
    this.tvWaitNum = tvWaitNum;
    this.tvWaiting = tvWaiting;
    this.viewAllLine = viewAllLine;
    this.viewHandLine = viewHandLine;
    this.viewMuteLine = viewMuteLine;
    this.viewWaitLine = viewWaitLine;
  }

  /**
   * Returns the same object that was given to bind, with the narrower RelativeLayout return type
   * that a covariant override of ViewBinding.getRoot allows.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root receives no LayoutParams generated by a
   * parent.
   */
  @NonNull
  public static MeetManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent is used only to build the root's
    // LayoutParams. The view returned is then the layout root rather than the parent, which the
    // RelativeLayout cast in bind relies on.
    View root = inflater.inflate(R.layout.meet_manager, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of an inflated meet_manager layout and must itself be
   * a RelativeLayout.
   */
  @NonNull
  public static MeetManagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below, skipping the
    // constructor. Success returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.fl_hand;
      // findViewById searches rootView itself and all its descendants. If an id appears more than
      // once, the first match found is kept and no duplicate is reported.
      FrameLayout flHand = rootView.findViewById(id);
      if (flHand == null) {
        break missingId;
      }

      id = R.id.fl_wait;
      FrameLayout flWait = rootView.findViewById(id);
      if (flWait == null) {
        break missingId;
      }

      id = R.id.iv_invite;
      ImageView ivInvite = rootView.findViewById(id);
      if (ivInvite == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_all_participant;
      LinearLayout llAllParticipant = rootView.findViewById(id);
      if (llAllParticipant == null) {
        break missingId;
      }

      id = R.id.ll_handup_participant;
      LinearLayout llHandupParticipant = rootView.findViewById(id);
      if (llHandupParticipant == null) {
        break missingId;
      }

      id = R.id.ll_meet_top;
      LinearLayout llMeetTop = rootView.findViewById(id);
      if (llMeetTop == null) {
        break missingId;
      }

      id = R.id.ll_mute_participant;
      LinearLayout llMuteParticipant = rootView.findViewById(id);
      if (llMuteParticipant == null) {
        break missingId;
      }

      id = R.id.ll_wait_participant;
      LinearLayout llWaitParticipant = rootView.findViewById(id);
      if (llWaitParticipant == null) {
        break missingId;
      }

      id = R.id.lv_participants;
      ListView lvParticipants = rootView.findViewById(id);
      if (lvParticipants == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_wait;
      RelativeLayout rlWait = rootView.findViewById(id);
      if (rlWait == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_all_allow;
      TextView tvAllAllow = rootView.findViewById(id);
      if (tvAllAllow == null) {
        break missingId;
      }

      id = R.id.tv_all_num;
      TextView tvAllNum = rootView.findViewById(id);
      if (tvAllNum == null) {
        break missingId;
      }

      id = R.id.tv_all_remove;
      TextView tvAllRemove = rootView.findViewById(id);
      if (tvAllRemove == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_handup;
      TextView tvHandup = rootView.findViewById(id);
      if (tvHandup == null) {
        break missingId;
      }

      id = R.id.tv_handup_num;
      TextView tvHandupNum = rootView.findViewById(id);
      if (tvHandupNum == null) {
        break missingId;
      }

      id = R.id.tv_live;
      TextView tvLive = rootView.findViewById(id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tvLiveStatus;
      TextView tvLiveStatus = rootView.findViewById(id);
      if (tvLiveStatus == null) {
        break missingId;
      }

      id = R.id.tv_meet_num;
      TextView tvMeetNum = rootView.findViewById(id);
      if (tvMeetNum == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      TextView tvMute = rootView.findViewById(id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tv_mute_num;
      TextView tvMuteNum = rootView.findViewById(id);
      if (tvMuteNum == null) {
        break missingId;
      }

      id = R.id.tv_muteall;
      TextView tvMuteall = rootView.findViewById(id);
      if (tvMuteall == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = rootView.findViewById(id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tvRecordStatus;
      TextView tvRecordStatus = rootView.findViewById(id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.tv_wait_num;
      TextView tvWaitNum = rootView.findViewById(id);
      if (tvWaitNum == null) {
        break missingId;
      }

      id = R.id.tv_waiting;
      TextView tvWaiting = rootView.findViewById(id);
      if (tvWaiting == null) {
        break missingId;
      }

      id = R.id.view_all_line;
      View viewAllLine = rootView.findViewById(id);
      if (viewAllLine == null) {
        break missingId;
      }

      id = R.id.view_hand_line;
      View viewHandLine = rootView.findViewById(id);
      if (viewHandLine == null) {
        break missingId;
      }

      id = R.id.view_mute_line;
      View viewMuteLine = rootView.findViewById(id);
      if (viewMuteLine == null) {
        break missingId;
      }

      id = R.id.view_wait_line;
      View viewWaitLine = rootView.findViewById(id);
      if (viewWaitLine == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; a root of another class passes every lookup
      // and then throws ClassCastException here.
      return new MeetManagerBinding((RelativeLayout) rootView, flHand, flWait, ivInvite, ivSearch,
          llAllParticipant, llHandupParticipant, llMeetTop, llMuteParticipant, llWaitParticipant,
          lvParticipants, rlBottom, rlWait, tvAll, tvAllAllow, tvAllNum, tvAllRemove, tvBack,
          tvHandup, tvHandupNum, tvLive, tvLiveStatus, tvMeetNum, tvMore, tvMute, tvMuteNum,
          tvMuteall, tvRecord, tvRecordStatus, tvWaitNum, tvWaiting, viewAllLine, viewHandLine,
          viewMuteLine, viewWaitLine);
    }
    // id still holds the last id tried, which is the missing one. For example, if fl_hand is found
    // but fl_wait is not, the name of R.id.fl_wait is resolved, and the ids after it are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind; the message carries
    // the resource name in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
