/*
 * Binds the pop_participant_hand layout, exposing four TextViews found by id under a
 * RelativeLayout root. Both inflate overloads end in bind. bind checks tv_cancel, tv_hand_down,
 * tv_name and tv_release_mute in that order and throws an error naming the first absent one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopParticipantHandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHandDown;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReleaseMute;

  private PopParticipantHandBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvHandDown, @NonNull TextView tvName, @NonNull TextView tvReleaseMute) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvHandDown = tvHandDown;
    this.tvName = tvName;
    this.tvReleaseMute = tvReleaseMute;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopParticipantHandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so root layout attributes that depend on a container are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopParticipantHandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the inflated root. The
    // attachToParent branch then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_participant_hand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopParticipantHandBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      // id is assigned before each lookup, so it always names the view being searched when a break
      // occurs.
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_hand_down;
      TextView tvHandDown = rootView.findViewById(id);
      if (tvHandDown == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_release_mute;
      TextView tvReleaseMute = rootView.findViewById(id);
      if (tvReleaseMute == null) {
        break missingId;
      }

      return new PopParticipantHandBinding((RelativeLayout) rootView, tvCancel, tvHandDown, tvName,
          tvReleaseMute);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry. It
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
