/*
 * Binds the fragment_change_phone layout, a LinearLayout root containing two image views, a title
 * RelativeLayout and four text views. The inflate overloads build the view tree and pass it to
 * bind, which resolves all seven children by id and stores them in final fields. A missing child
 * stops construction with a NullPointerException naming its id. As a result, a layout edit that
 * drops or renames one of these ids shows up at inflate or bind time, not when a field is later
 * used.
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

public final class FragmentChangePhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvChangeNotify;

  @NonNull
  public final TextView tvChangePhone;

  @NonNull
  public final TextView tvCurrentPhone;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reachable only through bind, which passes views already checked non-null.
   */
  private FragmentChangePhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivOk, @NonNull RelativeLayout rlTitle, @NonNull TextView tvChangeNotify,
      @NonNull TextView tvChangePhone, @NonNull TextView tvCurrentPhone,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivOk = ivOk;
    this.rlTitle = rlTitle;
    this.tvChangeNotify = tvChangeNotify;
    this.tvChangePhone = tvChangePhone;
    this.tvCurrentPhone = tvCurrentPhone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false is fixed so the returned view is this layout's LinearLayout, which bind casts; the
    // parent, if given, only shapes layout params.
    View root = inflater.inflate(R.layout.fragment_change_phone, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePhoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported: with iv_back and iv_ok present but rlTitle and
    // tv_title both absent, id is R.id.rlTitle at the break and tv_title is never searched.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = rootView.findViewById(id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_change_notify;
      TextView tvChangeNotify = rootView.findViewById(id);
      if (tvChangeNotify == null) {
        break missingId;
      }

      id = R.id.tv_change_phone;
      TextView tvChangePhone = rootView.findViewById(id);
      if (tvChangePhone == null) {
        break missingId;
      }

      id = R.id.tv_current_phone;
      TextView tvCurrentPhone = rootView.findViewById(id);
      if (tvCurrentPhone == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when all seven children
      // were found.
      return new FragmentChangePhoneBinding((LinearLayout) rootView, ivBack, ivOk, rlTitle,
          tvChangeNotify, tvChangePhone, tvCurrentPhone, tvTitle);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
