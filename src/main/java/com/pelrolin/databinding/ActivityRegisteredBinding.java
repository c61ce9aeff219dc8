/*
 * Binds the activity_registered layout, whose root is a RelativeLayout, and exposes seven
 * descendants as final fields: three ImageViews, two TextViews, a LinearLayout and a nested
 * RelativeLayout. Both inflate overloads end in bind. bind resolves each descendant by ID in a
 * fixed order and stops at the first one missing. The private constructor is reached only when all
 * seven lookups succeed, so every field is non-null.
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

public final class ActivityRegisteredBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookSuccessContinue;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final TextView jytPhone;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView phone;

  @NonNull
  public final RelativeLayout tabar;

  private ActivityRegisteredBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookSuccessContinue, @NonNull ImageView iv, @NonNull ImageView ivPhone,
      @NonNull TextView jytPhone, @NonNull LinearLayout ll, @NonNull TextView phone,
      @NonNull RelativeLayout tabar) {
    this.rootView = rootView;
    this.bookSuccessContinue = bookSuccessContinue;
    this.iv = iv;
    this.ivPhone = ivPhone;
    this.jytPhone = jytPhone;
    this.ll = ll;
    this.phone = phone;
    this.tabar = tabar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisteredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters because attachToRoot is false. If attachToParent is
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_registered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisteredBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Seven lookups run in declaration order. For example, if book_success_continue, iv and
    // iv_phone resolve but jytPhone is absent, id is R.id.jytPhone at the break, and ll, phone and
    // tabar are never searched.
    missingId: {
      id = R.id.book_success_continue;
      ImageView bookSuccessContinue = rootView.findViewById(id);
      if (bookSuccessContinue == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      // This ID uses underscore style (iv_phone) while jytPhone below uses camel case; each must
      // match the layout exactly.
      id = R.id.iv_phone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
        break missingId;
      }

      // The assignment to a TextView variable casts the found view, so a view of another class
      // with this ID throws ClassCastException rather than being reported as missing.
      id = R.id.jytPhone;
      TextView jytPhone = rootView.findViewById(id);
      if (jytPhone == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      // tabar is the last required child; once it resolves, all seven references are known to be
      // non-null.
      id = R.id.tabar;
      RelativeLayout tabar = rootView.findViewById(id);
      if (tabar == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityRegisteredBinding((RelativeLayout) rootView, bookSuccessContinue, iv,
          ivPhone, jytPhone, ll, phone, tabar);
    }
    // The exception text carries the package:type/entry name of whichever ID failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
