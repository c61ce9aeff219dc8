/*
 * Binds the fourteen child views of the contact_info_new layout to final fields under a
 * LinearLayout root: one ConstraintLayout, two image views, one LinearLayout, three
 * RelativeLayouts and seven text views. Instances come only from bind, reached directly or through
 * the inflate overloads, and bind either resolves every view or throws naming the first one
 * absent. The single inflate overload delegates with a null parent and no attaching, so its root
 * gets no layout params from a parent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ContactInfoNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout callContainer;

  @NonNull
  public final ImageView ivLine2;

  @NonNull
  public final ImageView ivLine3;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RelativeLayout rlDuty;

  @NonNull
  public final RelativeLayout rlMeetNum;

  @NonNull
  public final RelativeLayout rvBack;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvDepartment;

  @NonNull
  public final TextView tvDepartmentDetail;

  @NonNull
  public final TextView tvMeetsNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvZhiWei;

  private ContactInfoNewBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout callContainer, @NonNull ImageView ivLine2,
      @NonNull ImageView ivLine3, @NonNull LinearLayout llContainer, @NonNull RelativeLayout rlDuty,
      @NonNull RelativeLayout rlMeetNum, @NonNull RelativeLayout rvBack, @NonNull TextView tvCall,
      @NonNull TextView tvDepartment, @NonNull TextView tvDepartmentDetail,
      @NonNull TextView tvMeetsNum, @NonNull TextView tvName, @NonNull TextView tvTitle,
      @NonNull TextView tvZhiWei) {
    this.rootView = rootView;
    this.callContainer = callContainer;
    this.ivLine2 = ivLine2;
    this.ivLine3 = ivLine3;
    this.llContainer = llContainer;
    this.rlDuty = rlDuty;
    this.rlMeetNum = rlMeetNum;
    this.rvBack = rvBack;
    this.tvCall = tvCall;
    this.tvDepartment = tvDepartment;
    this.tvDepartmentDetail = tvDepartmentDetail;
    this.tvMeetsNum = tvMeetsNum;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.tvZhiWei = tvZhiWei;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInfoNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactInfoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by hand afterwards, so
    // attachToParent true requires a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.contact_info_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactInfoNewBinding bind(@NonNull View rootView) {
    int id;
    // The fourteen lookups run in this fixed order and id always holds the current one, so when
    // several views are missing only the earliest is reported, for example call_container before
    // ivLine2, and later ids are never checked.
    missingId: {
      // The resource id is call_container while the field is callContainer, so search the layout
      // for the underscore form.
      id = R.id.call_container;
      // findViewById searches rootView and all its descendants, so how deeply a view such as
      // rvBack is nested does not matter, but an id used twice resolves to the first match found.
      ConstraintLayout callContainer = rootView.findViewById(id);
      if (callContainer == null) {
        break missingId;
      }

      id = R.id.ivLine2;
      ImageView ivLine2 = rootView.findViewById(id);
      if (ivLine2 == null) {
        break missingId;
      }

      id = R.id.ivLine3;
      ImageView ivLine3 = rootView.findViewById(id);
      if (ivLine3 == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.rlDuty;
      RelativeLayout rlDuty = rootView.findViewById(id);
      if (rlDuty == null) {
        break missingId;
      }

      id = R.id.rlMeetNum;
      RelativeLayout rlMeetNum = rootView.findViewById(id);
      if (rlMeetNum == null) {
        break missingId;
      }

      id = R.id.rvBack;
      RelativeLayout rvBack = rootView.findViewById(id);
      if (rvBack == null) {
        break missingId;
      }

      id = R.id.tvCall;
      TextView tvCall = rootView.findViewById(id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tvDepartment;
      TextView tvDepartment = rootView.findViewById(id);
      if (tvDepartment == null) {
        break missingId;
      }

      id = R.id.tvDepartmentDetail;
      TextView tvDepartmentDetail = rootView.findViewById(id);
      if (tvDepartmentDetail == null) {
        break missingId;
      }

      id = R.id.tvMeetsNum;
      TextView tvMeetsNum = rootView.findViewById(id);
      if (tvMeetsNum == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvZhiWei;
      TextView tvZhiWei = rootView.findViewById(id);
      if (tvZhiWei == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root of the wrong type surfaces
      // as ClassCastException, not as the missing-view message.
      return new ContactInfoNewBinding((LinearLayout) rootView, callContainer, ivLine2, ivLine3,
          llContainer, rlDuty, rlMeetNum, rvBack, tvCall, tvDepartment, tvDepartmentDetail,
          tvMeetsNum, tvName, tvTitle, tvZhiWei);
    }
    // getResourceName turns the int id into package:type/entry form, so a layout lacking only
    // tvZhiWei produces a message ending in id/tvZhiWei.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
