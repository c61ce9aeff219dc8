/*
 * Binds the fragment_chat layout: a LinearLayout root holding a ConstraintLayout header, a
 * RecyclerView, an EditText, a bottom RelativeLayout and several text views. inflate routes each
 * new tree to bind, which looks up ten children by id in field order and stores them in final
 * public fields. RIdDesignBottomSheet is not looked up; it is the root itself. Any child missing
 * from the layout aborts binding with a NullPointerException naming the first absent id, so
 * renaming one of these ids in the layout breaks binding immediately.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and getRoot(); bind takes it from the root instead of searching.
   */
  @NonNull
  public final LinearLayout RIdDesignBottomSheet;

  @NonNull
  public final TextView back;

  @NonNull
  public final EditText editContent;

  @NonNull
  public final ConstraintLayout head;

  @NonNull
  public final LinearLayout llSendTo;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RecyclerView ryChat;

  @NonNull
  public final TextView tvPermissionSet;

  @NonNull
  public final TextView tvPermissionStatus;

  @NonNull
  public final TextView tvSelectName;

  @NonNull
  public final TextView tvSend;

  /**
   * Only bind calls this, and every view argument has been checked non-null first.
   */
  private FragmentChatBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout RIdDesignBottomSheet, @NonNull TextView back,
      @NonNull EditText editContent, @NonNull ConstraintLayout head,
      @NonNull LinearLayout llSendTo, @NonNull RelativeLayout rlBottom,
      @NonNull RecyclerView ryChat, @NonNull TextView tvPermissionSet,
      @NonNull TextView tvPermissionStatus, @NonNull TextView tvSelectName,
      @NonNull TextView tvSend) {
    this.rootView = rootView;
    this.RIdDesignBottomSheet = RIdDesignBottomSheet;
    this.back = back;
    this.editContent = editContent;
    this.head = head;
    this.llSendTo = llSendTo;
    this.rlBottom = rlBottom;
    this.ryChat = ryChat;
    this.tvPermissionSet = tvPermissionSet;
    this.tvPermissionStatus = tvPermissionStatus;
    this.tvSelectName = tvSelectName;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind always receives the LinearLayout root; the parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ten lookups follow in a fixed order, and id holds the current one, so the break reports only
    // the first absent view; with head and tv_send both missing, the error names head.
    missingId: {
      // The cast comes before any lookup, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      LinearLayout RIdDesignBottomSheet = (LinearLayout) rootView;

      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.edit_content;
      EditText editContent = rootView.findViewById(id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.head;
      ConstraintLayout head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.ll_send_to;
      LinearLayout llSendTo = rootView.findViewById(id);
      if (llSendTo == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.ry_chat;
      RecyclerView ryChat = rootView.findViewById(id);
      if (ryChat == null) {
        break missingId;
      }

      id = R.id.tv_permission_set;
      TextView tvPermissionSet = rootView.findViewById(id);
      if (tvPermissionSet == null) {
        break missingId;
      }

      id = R.id.tv_permission_status;
      TextView tvPermissionStatus = rootView.findViewById(id);
      if (tvPermissionStatus == null) {
        break missingId;
      }

      id = R.id.tv_select_name;
      TextView tvSelectName = rootView.findViewById(id);
      if (tvSelectName == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = rootView.findViewById(id);
      if (tvSend == null) {
        break missingId;
      }

      // The first two arguments are the same LinearLayout.
      return new FragmentChatBinding((LinearLayout) rootView, RIdDesignBottomSheet, back, editContent,
          head, llSendTo, rlBottom, ryChat, tvPermissionSet, tvPermissionStatus, tvSelectName,
          tvSend);
    }
    // Turns the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
