/*
 * Binds the schedule layout, a LinearLayout holding a RelativeLayout, two plain views, two text
 * views and a ViewPager, and exposes them as typed fields. The inflate overloads create the tree
 * and pass its root to bind. bind resolves each of the six children by id in order. It returns the
 * binding only if every one exists, and otherwise throws with the first missing id's resource
 * name.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelrolin.R;

/**
 * A view Binding object that can be used to access elements in {@code schedule.xml}.
 */
public final class ScheduleBinding implements ViewBinding {
  /**
   * Top-level view; bind casts the root to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout llLive;

  /**
   * Typed as plain View, so any view class in the layout satisfies the lookup; the same holds for
   * vpLine2.
   */
  @NonNull
  public final View vpLine1;

  @NonNull
  public final View vpLine2;

  @NonNull
  public final TextView vpText1;

  @NonNull
  public final TextView vpText2;

  /**
   * Found by id like the others; bind requires it to be an androidx ViewPager, since findViewById
   * casts to this type.
   */
  @NonNull
  public final ViewPager vpViewpager;

  /**
   * Private; only bind calls it, after all six lookups succeeded.
   */
  private ScheduleBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout llLive,
      @NonNull View vpLine1, @NonNull View vpLine2, @NonNull TextView vpText1,
      @NonNull TextView vpText2, @NonNull ViewPager vpViewpager) {
    this.rootView = rootView;
    this.llLive = llLive;
    this.vpLine1 = vpLine1;
    this.vpLine2 = vpLine2;
    this.vpText1 = vpText1;
    this.vpText2 = vpText2;
    this.vpViewpager = vpViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params; attaching is done by the addView below when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run ll_live, vp_line1, vp_line2, vp_text1, vp_text2, vp_viewpager; id is stored
    // before each, so if only vp_viewpager is absent the first five succeed and the message names
    // vp_viewpager.
    missingId: {
      id = R.id.ll_live;
      RelativeLayout llLive = rootView.findViewById(id);
      if (llLive == null) {
        break missingId;
      }

      id = R.id.vp_line1;
      View vpLine1 = rootView.findViewById(id);
      if (vpLine1 == null) {
        break missingId;
      }

      id = R.id.vp_line2;
      View vpLine2 = rootView.findViewById(id);
      if (vpLine2 == null) {
        break missingId;
      }

      id = R.id.vp_text1;
      TextView vpText1 = rootView.findViewById(id);
      if (vpText1 == null) {
        break missingId;
      }

      id = R.id.vp_text2;
      TextView vpText2 = rootView.findViewById(id);
      if (vpText2 == null) {
        break missingId;
      }

      id = R.id.vp_viewpager;
      ViewPager vpViewpager = rootView.findViewById(id);
      if (vpViewpager == null) {
        break missingId;
      }

      return new ScheduleBinding((LinearLayout) rootView, llLive, vpLine1, vpLine2, vpText1,
          vpText2, vpViewpager);
    }
    // Converts the id left by the break into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
