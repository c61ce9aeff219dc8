/*
 * Binds the richeng_item layout, a ConstraintLayout holding one image view and six text views, and
 * exposes them as typed fields. The inflate overloads create the tree and pass its root to bind.
 * bind takes the root itself as cvItem and then resolves the other seven children by id, one after
 * another. It stops at the first missing one with an exception naming it. As a result, cvItem and
 * getRoot() return the same object.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code richeng_item.xml}.
 */
public final class RichengItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the cast root here, so it is the same view as getRoot() and
   * changes made through it affect the whole item.
   */
  @NonNull
  public final ConstraintLayout cvItem;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView meetName;

  @NonNull
  public final TextView meetPeople;

  @NonNull
  public final TextView textAllDay;

  @NonNull
  public final TextView textAm;

  @NonNull
  public final TextView textPm;

  @NonNull
  public final TextView tvMeetOrLive;

  /**
   * Private; only bind calls it, once all seven lookups have returned non-null views.
   */
  private RichengItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cvItem, @NonNull ImageView iv, @NonNull TextView meetName,
      @NonNull TextView meetPeople, @NonNull TextView textAllDay, @NonNull TextView textAm,
      @NonNull TextView textPm, @NonNull TextView tvMeetOrLive) {
    this.rootView = rootView;
    this.cvItem = cvItem;
    this.iv = iv;
    this.meetName = meetName;
    this.meetPeople = meetPeople;
    this.textAllDay = textAllDay;
    this.textAm = textAm;
    this.textPm = textPm;
    this.tvMeetOrLive = tvMeetOrLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RichengItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate, useful when the caller attaches the root later; the view then has no
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RichengItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but never attached here; attachToParent alone
    // decides the addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.richeng_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RichengItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    ConstraintLayout cvItem = (ConstraintLayout) rootView;
    // The root was cast to ConstraintLayout just above, before any lookup, so a root of the wrong
    // type throws ClassCastException instead of the missing-view error.
    int id;
    // Lookups run in the order iv, meetName, meetPeople, textAllDay, textAm, textPm, tvMeetOrLive;
    // id is set before each one, so if both textAm and textPm are absent the exception names
    // textAm.
    missingId: {
      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.meetName;
      TextView meetName = rootView.findViewById(id);
      if (meetName == null) {
        break missingId;
      }

      id = R.id.meetPeople;
      TextView meetPeople = rootView.findViewById(id);
      if (meetPeople == null) {
        break missingId;
      }

      id = R.id.textAllDay;
      TextView textAllDay = rootView.findViewById(id);
      if (textAllDay == null) {
        break missingId;
      }

      id = R.id.textAm;
      TextView textAm = rootView.findViewById(id);
      if (textAm == null) {
        break missingId;
      }

      id = R.id.textPm;
      TextView textPm = rootView.findViewById(id);
      if (textPm == null) {
        break missingId;
      }

      id = R.id.tvMeetOrLive;
      TextView tvMeetOrLive = rootView.findViewById(id);
      if (tvMeetOrLive == null) {
        break missingId;
      }

      return new RichengItemBinding((ConstraintLayout) rootView, cvItem, iv, meetName, meetPeople,
          textAllDay, textAm, textPm, tvMeetOrLive);
    }
    // The id left by the break is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
