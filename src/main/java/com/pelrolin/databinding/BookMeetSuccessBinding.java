/*
 * Inflates or wraps the R.layout.book_meet_success view tree and exposes its LinearLayout root and
 * ten children as final fields: one ImageView, five LinearLayouts and four TextViews. Both inflate
 * overloads lead to bind, the only caller of the private constructor, so every field of a returned
 * instance is set. bind searches for the children in a fixed order and throws a
 * NullPointerException naming the first id it cannot resolve.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class BookMeetSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bookSuccessContinue is the only ImageView; bookSuccessCopy, Ding, Enterprise, Sms and Wechat
   * are LinearLayouts, so anything set on them applies to the container rather than to a child
   * view.
   */
  @NonNull
  public final ImageView bookSuccessContinue;

  @NonNull
  public final LinearLayout bookSuccessCopy;

  @NonNull
  public final TextView bookSuccessDetail;

  @NonNull
  public final LinearLayout bookSuccessDing;

  @NonNull
  public final LinearLayout bookSuccessEnterprise;

  @NonNull
  public final TextView bookSuccessOver;

  @NonNull
  public final LinearLayout bookSuccessSms;

  @NonNull
  public final LinearLayout bookSuccessWechat;

  /**
   * tvContent and tvTitle lack the book_success prefix but are looked up and checked like the
   * rest.
   */
  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, after each argument has been checked for null;
   * the parameter order must match the call at the end of bind.
   */
  private BookMeetSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookSuccessContinue, @NonNull LinearLayout bookSuccessCopy,
      @NonNull TextView bookSuccessDetail, @NonNull LinearLayout bookSuccessDing,
      @NonNull LinearLayout bookSuccessEnterprise, @NonNull TextView bookSuccessOver,
      @NonNull LinearLayout bookSuccessSms, @NonNull LinearLayout bookSuccessWechat,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bookSuccessContinue = bookSuccessContinue;
    this.bookSuccessCopy = bookSuccessCopy;
    this.bookSuccessDetail = bookSuccessDetail;
    this.bookSuccessDing = bookSuccessDing;
    this.bookSuccessEnterprise = bookSuccessEnterprise;
    this.bookSuccessOver = bookSuccessOver;
    this.bookSuccessSms = bookSuccessSms;
    this.bookSuccessWechat = bookSuccessWechat;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMeetSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root comes back detached and without layout params derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMeetSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the call returns the layout root, which bind then searches;
    // passing parent still lets its type decide the root's layout params.
    View root = inflater.inflate(R.layout.book_meet_success, parent, false);
    if (attachToParent) {
      // parent is used here only when attachToParent is true, so a null parent is allowed only
      // with false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMeetSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each findViewById; if book_success_ding is missing, the fourth step
      // breaks with id equal to R.id.book_success_ding, and the later ids are never searched.
      id = R.id.book_success_continue;
      ImageView bookSuccessContinue = rootView.findViewById(id);
      if (bookSuccessContinue == null) {
        break missingId;
      }

      id = R.id.book_success_copy;
      LinearLayout bookSuccessCopy = rootView.findViewById(id);
      if (bookSuccessCopy == null) {
        break missingId;
      }

      id = R.id.book_success_detail;
      TextView bookSuccessDetail = rootView.findViewById(id);
      if (bookSuccessDetail == null) {
        break missingId;
      }

      id = R.id.book_success_ding;
      LinearLayout bookSuccessDing = rootView.findViewById(id);
      if (bookSuccessDing == null) {
        break missingId;
      }

      id = R.id.book_success_enterprise;
      LinearLayout bookSuccessEnterprise = rootView.findViewById(id);
      if (bookSuccessEnterprise == null) {
        break missingId;
      }

      id = R.id.book_success_over;
      TextView bookSuccessOver = rootView.findViewById(id);
      if (bookSuccessOver == null) {
        break missingId;
      }

      id = R.id.book_success_sms;
      LinearLayout bookSuccessSms = rootView.findViewById(id);
      if (bookSuccessSms == null) {
        break missingId;
      }

      id = R.id.book_success_wechat;
      LinearLayout bookSuccessWechat = rootView.findViewById(id);
      if (bookSuccessWechat == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed; the cast requires the root to be a LinearLayout.
      return new BookMeetSuccessBinding((LinearLayout) rootView, bookSuccessContinue,
          bookSuccessCopy, bookSuccessDetail, bookSuccessDing, bookSuccessEnterprise,
          bookSuccessOver, bookSuccessSms, bookSuccessWechat, tvContent, tvTitle);
    }
    // The resource name, in package:type/entry form, replaces the raw int so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
