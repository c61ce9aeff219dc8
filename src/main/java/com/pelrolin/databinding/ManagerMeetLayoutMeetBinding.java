/*
 * Binds a LinearLayout root holding five text views, tv_layout1 to tv_layout5, found by id in
 * bind. Inflating goes through bind too, which throws NullPointerException naming the first absent
 * id instead of returning a partial binding.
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

public final class ManagerMeetLayoutMeetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Private; bind is the only caller, so each argument has passed its null check.
   */
  private ManagerMeetLayoutMeetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLayout1, @NonNull TextView tvLayout2, @NonNull TextView tvLayout3,
      @NonNull TextView tvLayout4, @NonNull TextView tvLayout5) {
    this.rootView = rootView;
    this.tvLayout1 = tvLayout1;
    this.tvLayout2 = tvLayout2;
    this.tvLayout3 = tvLayout3;
    this.tvLayout4 = tvLayout4;
    this.tvLayout5 = tvLayout5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagerMeetLayoutMeetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagerMeetLayoutMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view the inflated root; attaching to parent is done
    // separately just below.
    View root = inflater.inflate(R.layout.manager_meet_layout_meet, parent, false);
    if (attachToParent) {
      // Needs parent non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagerMeetLayoutMeetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Checks ids in ascending order; with tv_layout3 and tv_layout5 both absent, the search stops
    // at tv_layout3 and only that one is reported.
    missingId: {
      id = R.id.tv_layout1;
      TextView tvLayout1 = rootView.findViewById(R.id.tv_layout1);
      if (tvLayout1 == null) {
        break missingId;
      }

      id = R.id.tv_layout2;
      TextView tvLayout2 = rootView.findViewById(R.id.tv_layout2);
      if (tvLayout2 == null) {
        break missingId;
      }

      id = R.id.tv_layout3;
      TextView tvLayout3 = rootView.findViewById(R.id.tv_layout3);
      if (tvLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_layout4;
      TextView tvLayout4 = rootView.findViewById(R.id.tv_layout4);
      if (tvLayout4 == null) {
        break missingId;
      }

      id = R.id.tv_layout5;
      TextView tvLayout5 = rootView.findViewById(R.id.tv_layout5);
      if (tvLayout5 == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type throws ClassCastException after
      // all five lookups.
      return new ManagerMeetLayoutMeetBinding((LinearLayout) rootView, tvLayout1, tvLayout2,
          tvLayout3, tvLayout4, tvLayout5);
    }
    // Rebuilds a readable name from id, the last value set before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
