/*
 * Inflates the privacy_popup layout and binds one ImageView and five TextViews on a RelativeLayout
 * root. Both inflate overloads end in bind, which resolves the six ids in a fixed order and either
 * constructs the binding with every field set or throws a NullPointerException naming the first id
 * that could not be found. The fields are final, so the binding reflects the view tree exactly as
 * it was when bind ran.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PrivacyPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTu;

  @NonNull
  public final TextView tvContent;

  /**
   * Bound as a TextView like the others; the layout must place a TextView-compatible view at
   * tv_horizontalLine or bind throws ClassCastException.
   */
  @NonNull
  public final TextView tvHorizontalLine;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYes;

  /**
   * Private, so the only way to obtain an instance is through bind after all six lookups succeed.
   */
  private PrivacyPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivTu,
      @NonNull TextView tvContent, @NonNull TextView tvHorizontalLine, @NonNull TextView tvNo,
      @NonNull TextView tvTitle, @NonNull TextView tvYes) {
    this.rootView = rootView;
    this.ivTu = ivTu;
    this.tvContent = tvContent;
    this.tvHorizontalLine = tvHorizontalLine;
    this.tvNo = tvNo;
    this.tvTitle = tvTitle;
    this.tvYes = tvYes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params during inflation; addView below performs the
    // attach, and attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.privacy_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_tu;
      ImageView ivTu = rootView.findViewById(id);
      if (ivTu == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_horizontalLine;
      TextView tvHorizontalLine = rootView.findViewById(id);
      if (tvHorizontalLine == null) {
        break missingId;
      }

      // The id names here mix cases, such as tv_No beside tv_yes, and must match the layout's ids
      // character for character or the lookup returns null.
      id = R.id.tv_No;
      TextView tvNo = rootView.findViewById(id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_yes;
      TextView tvYes = rootView.findViewById(id);
      if (tvYes == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type throws ClassCastException even
      // when all six children were found.
      return new PrivacyPopupBinding((RelativeLayout) rootView, ivTu, tvContent, tvHorizontalLine,
          tvNo, tvTitle, tvYes);
    }
    // Reached only by a break, with id left at the failing lookup; if tv_title is missing, the
    // message names it and tv_yes is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
