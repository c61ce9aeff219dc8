/*
 * Holds typed references to the views of the participants fragment layout so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind checks every required view ID in a fixed order and only then calls the private
 * constructor. Because bind returns only after all lookups succeed, every public field is final
 * and none is null. A missing view ends construction with a NullPointerException naming the first
 * absent ID.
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
import com.pelrolin.widget.NTListView;

public final class FragmentParticipantsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is also stored as designBottomSheet, so
   * both fields refer to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not found by ID but taken from the root itself in bind, so it is the same RelativeLayout as
   * the root.
   */
  @NonNull
  public final RelativeLayout designBottomSheet;

  @NonNull
  public final FrameLayout flHand;

  @NonNull
  public final ImageView ivSearch;

  /**
   * bind casts the lookup result to NTListView at assignment, so a view of another class under
   * lv_participants throws ClassCastException rather than being reported as missing.
   */
  @NonNull
  public final NTListView lvParticipants;

  @NonNull
  public final LinearLayout rlTitleLine;

  @NonNull
  public final RelativeLayout rlWait;

  @NonNull
  public final FrameLayout rlWaitContent;

  @NonNull
  public final TextView tvAllAllow;

  @NonNull
  public final TextView tvAllNum;

  @NonNull
  public final TextView tvAllRemove;

  @NonNull
  public final TextView tvClearAll;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvEndMeet;

  @NonNull
  public final TextView tvHandNum;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvInvite;

  @NonNull
  public final TextView tvLockMeet;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvMuteAll;

  @NonNull
  public final TextView tvMuteNum;

  @NonNull
  public final TextView tvWaiting;

  @NonNull
  public final View viewAllLine;

  @NonNull
  public final View viewHandLine;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewMuteLine;

  @NonNull
  public final View viewWaiting;

  /**
   * Private, so instances come only from bind, which supplies each argument after checking it is
   * non-null.
   */
  private FragmentParticipantsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout designBottomSheet, @NonNull FrameLayout flHand,
      @NonNull ImageView ivSearch, @NonNull NTListView lvParticipants,
      @NonNull LinearLayout rlTitleLine, @NonNull RelativeLayout rlWait,
      @NonNull FrameLayout rlWaitContent, @NonNull TextView tvAllAllow, @NonNull TextView tvAllNum,
      @NonNull TextView tvAllRemove, @NonNull TextView tvClearAll, @NonNull TextView tvClose,
      @NonNull TextView tvEndMeet, @NonNull TextView tvHandNum, @NonNull TextView tvHost,
      @NonNull TextView tvInvite, @NonNull TextView tvLockMeet, @NonNull TextView tvMore,
      @NonNull TextView tvMuteAll, @NonNull TextView tvMuteNum, @NonNull TextView tvWaiting,
      @NonNull View viewAllLine, @NonNull View viewHandLine, @NonNull View viewLine,
      @NonNull View viewMuteLine, @NonNull View viewWaiting) {
    this.rootView = rootView;
    this.designBottomSheet = designBottomSheet;
    this.flHand = flHand;
    this.ivSearch = ivSearch;
    this.lvParticipants = lvParticipants;
    this.rlTitleLine = rlTitleLine;
    this.rlWait = rlWait;
    this.rlWaitContent = rlWaitContent;
    this.tvAllAllow = tvAllAllow;
    this.tvAllNum = tvAllNum;
    this.tvAllRemove = tvAllRemove;
    this.tvClearAll = tvClearAll;
    this.tvClose = tvClose;
    this.tvEndMeet = tvEndMeet;
    this.tvHandNum = tvHandNum;
    this.tvHost = tvHost;
    this.tvInvite = tvInvite;
    this.tvLockMeet = tvLockMeet;
    this.tvMore = tvMore;
    this.tvMuteAll = tvMuteAll;
    this.tvMuteNum = tvMuteNum;
    this.tvWaiting = tvWaiting;
    this.viewAllLine = viewAllLine;
    this.viewHandLine = viewHandLine;
    this.viewLine = viewLine;
    this.viewMuteLine = viewMuteLine;
    this.viewWaiting = viewWaiting;
  }

  /**
   * Returns the root with its concrete RelativeLayout type, narrowing the View return type
   * declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's own layout_* attributes on the root have nothing to be resolved
   * against, and the caller adds the root to a hierarchy itself.
   */
  @NonNull
  public static FragmentParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only so the root's layout params are built for it; attaching is always
   * done later by addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing, the root is already in parent when
    // the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentParticipantsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported by ID.
    int id;
    // Each failed lookup breaks to the code after this block, where id still holds the ID just
    // tried; reaching the return means every lookup succeeded.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error.
      RelativeLayout designBottomSheet = (RelativeLayout) rootView;

      id = R.id.fl_hand;
      // findViewById searches the root and its descendants and returns null when no view has this
      // ID.
      FrameLayout flHand = rootView.findViewById(id);
      if (flHand == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.lv_participants;
      NTListView lvParticipants = rootView.findViewById(id);
      if (lvParticipants == null) {
        break missingId;
      }

      id = R.id.rl_title_line;
      LinearLayout rlTitleLine = rootView.findViewById(id);
      if (rlTitleLine == null) {
        break missingId;
      }

      id = R.id.rl_wait;
      RelativeLayout rlWait = rootView.findViewById(id);
      if (rlWait == null) {
        break missingId;
      }

      id = R.id.rl_wait_content;
      FrameLayout rlWaitContent = rootView.findViewById(id);
      if (rlWaitContent == null) {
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

      id = R.id.tv_clear_all;
      TextView tvClearAll = rootView.findViewById(id);
      if (tvClearAll == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_end_meet;
      TextView tvEndMeet = rootView.findViewById(id);
      if (tvEndMeet == null) {
        break missingId;
      }

      id = R.id.tv_hand_num;
      TextView tvHandNum = rootView.findViewById(id);
      if (tvHandNum == null) {
        break missingId;
      }

      id = R.id.tv_host;
      TextView tvHost = rootView.findViewById(id);
      if (tvHost == null) {
        break missingId;
      }

      id = R.id.tv_invite;
      TextView tvInvite = rootView.findViewById(id);
      if (tvInvite == null) {
        break missingId;
      }

      id = R.id.tv_lock_meet;
      TextView tvLockMeet = rootView.findViewById(id);
      if (tvLockMeet == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_mute_all;
      TextView tvMuteAll = rootView.findViewById(id);
      if (tvMuteAll == null) {
        break missingId;
      }

      id = R.id.tv_mute_num;
      TextView tvMuteNum = rootView.findViewById(id);
      if (tvMuteNum == null) {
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

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_mute_line;
      View viewMuteLine = rootView.findViewById(id);
      if (viewMuteLine == null) {
        break missingId;
      }

      id = R.id.view_waiting;
      View viewWaiting = rootView.findViewById(id);
      if (viewWaiting == null) {
        break missingId;
      }

      // rootView is cast again here, so the root field and designBottomSheet hold the same
      // instance.
      return new FragmentParticipantsBinding((RelativeLayout) rootView, designBottomSheet, flHand,
          ivSearch, lvParticipants, rlTitleLine, rlWait, rlWaitContent, tvAllAllow, tvAllNum,
          tvAllRemove, tvClearAll, tvClose, tvEndMeet, tvHandNum, tvHost, tvInvite, tvLockMeet,
          tvMore, tvMuteAll, tvMuteNum, tvWaiting, viewAllLine, viewHandLine, viewLine, viewMuteLine,
          viewWaiting);
    }
    // getResourceName turns the int ID into its package:type/entry name; if tv_close is absent, id
    // stops at R.id.tv_close and the message ends with id/tv_close.
    String missingId = rootView.getResources().getResourceName(id);
    // Views after the missing one are never looked up, so only the first absent ID is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
