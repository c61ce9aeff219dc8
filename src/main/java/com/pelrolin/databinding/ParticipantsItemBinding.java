/*
 * Binds a RelativeLayout-rooted layout holding four ImageViews, one LinearLayout and seven
 * TextViews to public final fields. inflate builds the view tree and passes its root to bind,
 * which finds the twelve children by ID in a fixed order and gives them to the private
 * constructor. Because bind stops at the first child it cannot find and throws, a returned binding
 * always has all twelve views. Nothing is cached; each bind call repeats the lookups on the root
 * it is given.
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

public final class ParticipantsItemBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only accessor and returns the same view that bind was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageHand;

  @NonNull
  public final ImageView ivIsMute;

  @NonNull
  public final ImageView ivIsSplot;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final LinearLayout llWaiting;

  @NonNull
  public final TextView tvAllow;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvClient;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvRefuse;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVenue;

  /**
   * Private, so every instance passes through bind's null checks; several parameters share a type,
   * so argument order must match the call in bind.
   */
  private ParticipantsItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageHand,
      @NonNull ImageView ivIsMute, @NonNull ImageView ivIsSplot, @NonNull ImageView ivVoice,
      @NonNull LinearLayout llWaiting, @NonNull TextView tvAllow, @NonNull TextView tvCancel,
      @NonNull TextView tvClient, @NonNull TextView tvDisplayName, @NonNull TextView tvRefuse,
      @NonNull TextView tvStatus, @NonNull TextView tvVenue) {
    this.rootView = rootView;
    this.imageHand = imageHand;
    this.ivIsMute = ivIsMute;
    this.ivIsSplot = ivIsSplot;
    this.ivVoice = ivVoice;
    this.llWaiting = llWaiting;
    this.tvAllow = tvAllow;
    this.tvCancel = tvCancel;
    this.tvClient = tvClient;
    this.tvDisplayName = tvDisplayName;
    this.tvRefuse = tvRefuse;
    this.tvStatus = tvStatus;
    this.tvVenue = tvVenue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root's own layout attributes are then not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root itself comes back for bind; parent, when given,
    // only provides layout params.
    View root = inflater.inflate(R.layout.participants_item, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantsItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // Each break exits this block with id set to the failing ID; e.g. with only tv_venue absent,
    // eleven lookups pass and tv_venue is the ID reported.
    missingId: {
      id = R.id.image_hand;
      // findViewById searches only rootView's subtree, so IDs such as tv_cancel that other layouts
      // also use cannot match views outside this item.
      ImageView imageHand = rootView.findViewById(id);
      if (imageHand == null) {
        break missingId;
      }

      id = R.id.iv_is_mute;
      ImageView ivIsMute = rootView.findViewById(id);
      if (ivIsMute == null) {
        break missingId;
      }

      id = R.id.iv_is_splot;
      ImageView ivIsSplot = rootView.findViewById(id);
      if (ivIsSplot == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.ll_waiting;
      LinearLayout llWaiting = rootView.findViewById(id);
      if (llWaiting == null) {
        break missingId;
      }

      id = R.id.tv_allow;
      TextView tvAllow = rootView.findViewById(id);
      if (tvAllow == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_client;
      TextView tvClient = rootView.findViewById(id);
      if (tvClient == null) {
        break missingId;
      }

      id = R.id.tv_display_name;
      TextView tvDisplayName = rootView.findViewById(id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_refuse;
      TextView tvRefuse = rootView.findViewById(id);
      if (tvRefuse == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_venue;
      TextView tvVenue = rootView.findViewById(id);
      if (tvVenue == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all twelve views are found, so a wrong root
      // type gives ClassCastException rather than the missing-view error.
      return new ParticipantsItemBinding((RelativeLayout) rootView, imageHand, ivIsMute, ivIsSplot,
          ivVoice, llWaiting, tvAllow, tvCancel, tvClient, tvDisplayName, tvRefuse, tvStatus,
          tvVenue);
    }
    // getResourceName gives the package:type/entry form of id, so the message names the view
    // instead of printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
