/*
 * Inflates the popup_more layout and binds twenty-one required child views: two LinearLayout
 * groups, two Switch widgets and seventeen TextViews, including two runs of numbered layout
 * entries. The inflate overloads feed into bind, which resolves the ids strictly in declaration
 * order and stops at the first one that is absent, throwing a NullPointerException that names it.
 * A successful bind returns an immutable holder; its fields are final and assigned once in the
 * private constructor, so replacing a view in the layout requires rebuilding the binding through
 * bind.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopupMoreBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns this same instance, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llGuestLayout;

  @NonNull
  public final LinearLayout llLayout;

  /**
   * Declared as the platform Switch, so the layout must use a view assignable to
   * android.widget.Switch at s_live or the assignment in bind fails.
   */
  @NonNull
  public final Switch sLive;

  /**
   * Same type rule as sLive applies to the view at s_record.
   */
  @NonNull
  public final Switch sRecord;

  @NonNull
  public final TextView tvAllowMark;

  @NonNull
  public final TextView tvChat;

  /**
   * tvGuestLayout and tvGuestLayout1 through tvGuestLayout5 are six independent fields, each bound
   * to its own id; nothing here groups them, so code treating them as a set must list them itself.
   */
  @NonNull
  public final TextView tvGuestLayout;

  @NonNull
  public final TextView tvGuestLayout1;

  @NonNull
  public final TextView tvGuestLayout2;

  @NonNull
  public final TextView tvGuestLayout3;

  @NonNull
  public final TextView tvGuestLayout4;

  @NonNull
  public final TextView tvGuestLayout5;

  /**
   * tvLayout and tvLayout1 through tvLayout5 follow the same pattern as the guest entries, one
   * field per id.
   */
  @NonNull
  public final TextView tvLayout;

  @NonNull
  public final TextView tvLayout1;

  @NonNull
  public final TextView tvLayout2;

  @NonNull
  public final TextView tvLayout3;

  @NonNull
  public final TextView tvLayout4;

  @NonNull
  public final TextView tvLayout5;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvMeetingControl;

  @NonNull
  public final TextView tvRecord;

  /**
   * Parameter order must match the argument order at the return in bind; several adjacent
   * parameters share the TextView type, so a swap there would compile and silently cross the
   * fields.
   */
  private PopupMoreBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llGuestLayout,
      @NonNull LinearLayout llLayout, @NonNull Switch sLive, @NonNull Switch sRecord,
      @NonNull TextView tvAllowMark, @NonNull TextView tvChat, @NonNull TextView tvGuestLayout,
      @NonNull TextView tvGuestLayout1, @NonNull TextView tvGuestLayout2,
      @NonNull TextView tvGuestLayout3, @NonNull TextView tvGuestLayout4,
      @NonNull TextView tvGuestLayout5, @NonNull TextView tvLayout, @NonNull TextView tvLayout1,
      @NonNull TextView tvLayout2, @NonNull TextView tvLayout3, @NonNull TextView tvLayout4,
      @NonNull TextView tvLayout5, @NonNull TextView tvLive, @NonNull TextView tvMeetingControl,
      @NonNull TextView tvRecord) {
    this.rootView = rootView;
    this.llGuestLayout = llGuestLayout;
    this.llLayout = llLayout;
    this.sLive = sLive;
    this.sRecord = sRecord;
    this.tvAllowMark = tvAllowMark;
    this.tvChat = tvChat;
    this.tvGuestLayout = tvGuestLayout;
    this.tvGuestLayout1 = tvGuestLayout1;
    this.tvGuestLayout2 = tvGuestLayout2;
    this.tvGuestLayout3 = tvGuestLayout3;
    this.tvGuestLayout4 = tvGuestLayout4;
    this.tvGuestLayout5 = tvGuestLayout5;
    this.tvLayout = tvLayout;
    this.tvLayout1 = tvLayout1;
    this.tvLayout2 = tvLayout2;
    this.tvLayout3 = tvLayout3;
    this.tvLayout4 = tvLayout4;
    this.tvLayout5 = tvLayout5;
    this.tvLive = tvLive;
    this.tvMeetingControl = tvMeetingControl;
    this.tvRecord = tvRecord;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root has no parent layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, while attaching is left to the check
    // below; attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.popup_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, and the id variable is overwritten before
      // each one so that a break always leaves it pointing at the view that was not found.
      id = R.id.ll_guest_layout;
      LinearLayout llGuestLayout = rootView.findViewById(id);
      if (llGuestLayout == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = rootView.findViewById(id);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.s_live;
      // findViewById is generic, so the result is assigned straight to Switch; a view of another
      // class at this id throws ClassCastException rather than taking the null path.
      Switch sLive = rootView.findViewById(id);
      if (sLive == null) {
        break missingId;
      }

      id = R.id.s_record;
      Switch sRecord = rootView.findViewById(id);
      if (sRecord == null) {
        break missingId;
      }

      id = R.id.tv_allow_mark;
      TextView tvAllowMark = rootView.findViewById(id);
      if (tvAllowMark == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      TextView tvChat = rootView.findViewById(id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout;
      TextView tvGuestLayout = rootView.findViewById(id);
      if (tvGuestLayout == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout1;
      TextView tvGuestLayout1 = rootView.findViewById(id);
      if (tvGuestLayout1 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout2;
      TextView tvGuestLayout2 = rootView.findViewById(id);
      if (tvGuestLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout3;
      TextView tvGuestLayout3 = rootView.findViewById(id);
      if (tvGuestLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout4;
      TextView tvGuestLayout4 = rootView.findViewById(id);
      if (tvGuestLayout4 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout5;
      TextView tvGuestLayout5 = rootView.findViewById(id);
      if (tvGuestLayout5 == null) {
        break missingId;
      }

      id = R.id.tv_layout;
      TextView tvLayout = rootView.findViewById(id);
      if (tvLayout == null) {
        break missingId;
      }

      id = R.id.tv_layout1;
      TextView tvLayout1 = rootView.findViewById(id);
      if (tvLayout1 == null) {
        break missingId;
      }

      id = R.id.tv_layout2;
      TextView tvLayout2 = rootView.findViewById(id);
      if (tvLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_layout3;
      TextView tvLayout3 = rootView.findViewById(id);
      if (tvLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_layout4;
      TextView tvLayout4 = rootView.findViewById(id);
      if (tvLayout4 == null) {
        break missingId;
      }

      id = R.id.tv_layout5;
      TextView tvLayout5 = rootView.findViewById(id);
      if (tvLayout5 == null) {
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

      // The cast demands a RelativeLayout root; the argument list must stay aligned with the
      // constructor's parameter order.
      return new PopupMoreBinding((RelativeLayout) rootView, llGuestLayout, llLayout, sLive,
          sRecord, tvAllowMark, tvChat, tvGuestLayout, tvGuestLayout1, tvGuestLayout2,
          tvGuestLayout3, tvGuestLayout4, tvGuestLayout5, tvLayout, tvLayout1, tvLayout2, tvLayout3,
          tvLayout4, tvLayout5, tvLive, tvMeetingControl, tvRecord);
    }
    // Reached only by a break: if, say, the first fourteen lookups succeed and tv_layout2 fails,
    // id holds tv_layout2, getResourceName turns it into the package:type/entry form for the
    // message, and the remaining lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
