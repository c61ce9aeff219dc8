/*
 * Binds the lecture layout, a LinearLayout root with five guest and five host text views, looking
 * each one up by id in bind. The inflate overloads inflate that layout and pass its root to bind,
 * which returns a binding only when all ten views exist and otherwise throws a
 * NullPointerException naming the first missing id. Fields are final and set once, so a binding
 * always refers to one inflated tree.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ManagerMeetLayoutLectureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * tvGuestLayout1 through 5 and tvHostLayout1 through 5 pair with ids tv_guest_layout1 to 5 and
   * tv_host_layout1 to 5, number for number.
   */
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

  @NonNull
  public final TextView tvHostLayout1;

  @NonNull
  public final TextView tvHostLayout2;

  @NonNull
  public final TextView tvHostLayout3;

  @NonNull
  public final TextView tvHostLayout4;

  @NonNull
  public final TextView tvHostLayout5;

  /**
   * Private so that only bind, after finding every view, can create an instance.
   */
  private ManagerMeetLayoutLectureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGuestLayout1, @NonNull TextView tvGuestLayout2,
      @NonNull TextView tvGuestLayout3, @NonNull TextView tvGuestLayout4,
      @NonNull TextView tvGuestLayout5, @NonNull TextView tvHostLayout1,
      @NonNull TextView tvHostLayout2, @NonNull TextView tvHostLayout3,
      @NonNull TextView tvHostLayout4, @NonNull TextView tvHostLayout5) {
    this.rootView = rootView;
    this.tvGuestLayout1 = tvGuestLayout1;
    this.tvGuestLayout2 = tvGuestLayout2;
    this.tvGuestLayout3 = tvGuestLayout3;
    this.tvGuestLayout4 = tvGuestLayout4;
    this.tvGuestLayout5 = tvGuestLayout5;
    this.tvHostLayout1 = tvHostLayout1;
    this.tvHostLayout2 = tvHostLayout2;
    this.tvHostLayout3 = tvHostLayout3;
    this.tvHostLayout4 = tvHostLayout4;
    this.tvHostLayout5 = tvHostLayout5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagerMeetLayoutLectureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the returned root has no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagerMeetLayoutLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the inflated root; parent, when given,
    // only provides layout params.
    View root = inflater.inflate(R.layout.manager_meet_layout_lecture, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagerMeetLayoutLectureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run guest 1 to 5 then host 1 to 5, and the first null breaks out. If tv_host_layout2
    // is absent, six lookups succeed first and the exception names tv_host_layout2.
    missingId: {
      id = R.id.tv_guest_layout1;
      TextView tvGuestLayout1 = rootView.findViewById(R.id.tv_guest_layout1);
      if (tvGuestLayout1 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout2;
      TextView tvGuestLayout2 = rootView.findViewById(R.id.tv_guest_layout2);
      if (tvGuestLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout3;
      TextView tvGuestLayout3 = rootView.findViewById(R.id.tv_guest_layout3);
      if (tvGuestLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout4;
      TextView tvGuestLayout4 = rootView.findViewById(R.id.tv_guest_layout4);
      if (tvGuestLayout4 == null) {
        break missingId;
      }

      id = R.id.tv_guest_layout5;
      TextView tvGuestLayout5 = rootView.findViewById(R.id.tv_guest_layout5);
      if (tvGuestLayout5 == null) {
        break missingId;
      }

      id = R.id.tv_host_layout1;
      TextView tvHostLayout1 = rootView.findViewById(R.id.tv_host_layout1);
      if (tvHostLayout1 == null) {
        break missingId;
      }

      id = R.id.tv_host_layout2;
      TextView tvHostLayout2 = rootView.findViewById(R.id.tv_host_layout2);
      if (tvHostLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_host_layout3;
      TextView tvHostLayout3 = rootView.findViewById(R.id.tv_host_layout3);
      if (tvHostLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_host_layout4;
      TextView tvHostLayout4 = rootView.findViewById(R.id.tv_host_layout4);
      if (tvHostLayout4 == null) {
        break missingId;
      }

      id = R.id.tv_host_layout5;
      TextView tvHostLayout5 = rootView.findViewById(R.id.tv_host_layout5);
      if (tvHostLayout5 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException
      // here even though every lookup succeeded.
      return new ManagerMeetLayoutLectureBinding((LinearLayout) rootView, tvGuestLayout1,
          tvGuestLayout2, tvGuestLayout3, tvGuestLayout4, tvGuestLayout5, tvHostLayout1,
          tvHostLayout2, tvHostLayout3, tvHostLayout4, tvHostLayout5);
    }
    // id still holds the failing lookup, and getResourceName turns it into the resource's full
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
