/*
 * Wraps the inflated main layout and keeps a typed reference to each required view, so callers use
 * fields instead of repeated lookups. Both inflate overloads end in bind, which searches the
 * root's subtree in a fixed order and either builds the binding or throws naming the first id it
 * could not find. The two guide fields hold nested bindings built from included views, and
 * rlContent is the root itself.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * Built only through bind, since the constructor is private; all fields are final and set once.
 */
public final class MainBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to RelativeLayout, so any other root type fails
   * with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout fragmentContainer;

  /**
   * Holds the binding that ViewGuideOneBinding.bind builds from the view with id guide_view, not
   * that view itself.
   */
  @NonNull
  public final ViewGuideOneBinding guideView;

  @NonNull
  public final ViewGuideTwoBinding guideViewTwo;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final LinearLayout linearContact;

  @NonNull
  public final LinearLayout linearHome;

  @NonNull
  public final LinearLayout linearMine;

  @NonNull
  public final LinearLayout linearSchedule;

  @NonNull
  public final FrameLayout loading;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final ImageView tabbarBtn1;

  @NonNull
  public final ImageView tabbarBtn2;

  @NonNull
  public final ImageView tabbarBtn3;

  @NonNull
  public final ImageView tabbarBtn4;

  @NonNull
  public final TextView tabbarText1;

  @NonNull
  public final TextView tabbarText2;

  @NonNull
  public final TextView tabbarText3;

  @NonNull
  public final TextView tabbarText4;

  @NonNull
  public final LinearLayout tabbars;

  /**
   * Only stores views that bind already resolved and checks nothing itself, so the non-null fields
   * rely on bind.
   */
  private MainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout fragmentContainer,
      @NonNull ViewGuideOneBinding guideView, @NonNull ViewGuideTwoBinding guideViewTwo,
      @NonNull ImageView ivLoading, @NonNull LinearLayout linearContact,
      @NonNull LinearLayout linearHome, @NonNull LinearLayout linearMine,
      @NonNull LinearLayout linearSchedule, @NonNull FrameLayout loading,
      @NonNull RelativeLayout rlContent, @NonNull ImageView tabbarBtn1,
      @NonNull ImageView tabbarBtn2, @NonNull ImageView tabbarBtn3, @NonNull ImageView tabbarBtn4,
      @NonNull TextView tabbarText1, @NonNull TextView tabbarText2, @NonNull TextView tabbarText3,
      @NonNull TextView tabbarText4, @NonNull LinearLayout tabbars) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.guideView = guideView;
    this.guideViewTwo = guideViewTwo;
    this.ivLoading = ivLoading;
    this.linearContact = linearContact;
    this.linearHome = linearHome;
    this.linearMine = linearMine;
    this.linearSchedule = linearSchedule;
    this.loading = loading;
    this.rlContent = rlContent;
    this.tabbarBtn1 = tabbarBtn1;
    this.tabbarBtn2 = tabbarBtn2;
    this.tabbarBtn3 = tabbarBtn3;
    this.tabbarBtn4 = tabbarBtn4;
    this.tabbarText1 = tabbarText1;
    this.tabbarText2 = tabbarText2;
    this.tabbarText3 = tabbarText3;
    this.tabbarText4 = tabbarText4;
    this.tabbars = tabbars;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root, not the parent; parent
    // only shapes its layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break skips the return and falls to the throw with id holding the failed lookup. If only
    // tabbar_btn3 is absent, the eleven lookups before it succeed, id becomes R.id.tabbar_btn3,
    // and the message names that resource.
    missingId: {
      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.guide_view;
      View guideView = rootView.findViewById(R.id.guide_view);
      if (guideView == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never gets null; anything it throws
      // propagates past this method's own reporting.
      ViewGuideOneBinding binding_guideView = ViewGuideOneBinding.bind(guideView);

      id = R.id.guide_view_two;
      View guideViewTwo = rootView.findViewById(R.id.guide_view_two);
      if (guideViewTwo == null) {
        break missingId;
      }
      ViewGuideTwoBinding binding_guideViewTwo = ViewGuideTwoBinding.bind(guideViewTwo);

      id = R.id.iv_loading;
      ImageView ivLoading = rootView.findViewById(R.id.iv_loading);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.linear_contact;
      LinearLayout linearContact = rootView.findViewById(R.id.linear_contact);
      if (linearContact == null) {
        break missingId;
      }

      id = R.id.linear_home;
      LinearLayout linearHome = rootView.findViewById(R.id.linear_home);
      if (linearHome == null) {
        break missingId;
      }

      id = R.id.linear_mine;
      LinearLayout linearMine = rootView.findViewById(R.id.linear_mine);
      if (linearMine == null) {
        break missingId;
      }

      id = R.id.linear_schedule;
      LinearLayout linearSchedule = rootView.findViewById(R.id.linear_schedule);
      if (linearSchedule == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        break missingId;
      }

      // Sets no id, so a failed cast here surfaces as ClassCastException instead of the
      // missing-view message, before the tab bar lookups run.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.tabbar_btn1;
      ImageView tabbarBtn1 = rootView.findViewById(R.id.tabbar_btn1);
      if (tabbarBtn1 == null) {
        break missingId;
      }

      id = R.id.tabbar_btn2;
      ImageView tabbarBtn2 = rootView.findViewById(R.id.tabbar_btn2);
      if (tabbarBtn2 == null) {
        break missingId;
      }

      id = R.id.tabbar_btn3;
      ImageView tabbarBtn3 = rootView.findViewById(R.id.tabbar_btn3);
      if (tabbarBtn3 == null) {
        break missingId;
      }

      id = R.id.tabbar_btn4;
      ImageView tabbarBtn4 = rootView.findViewById(R.id.tabbar_btn4);
      if (tabbarBtn4 == null) {
        break missingId;
      }

      id = R.id.tabbar_text1;
      TextView tabbarText1 = rootView.findViewById(R.id.tabbar_text1);
      if (tabbarText1 == null) {
        break missingId;
      }

      id = R.id.tabbar_text2;
      TextView tabbarText2 = rootView.findViewById(R.id.tabbar_text2);
      if (tabbarText2 == null) {
        break missingId;
      }

      id = R.id.tabbar_text3;
      TextView tabbarText3 = rootView.findViewById(R.id.tabbar_text3);
      if (tabbarText3 == null) {
        break missingId;
      }

      id = R.id.tabbar_text4;
      TextView tabbarText4 = rootView.findViewById(R.id.tabbar_text4);
      if (tabbarText4 == null) {
        break missingId;
      }

      id = R.id.tabbars;
      LinearLayout tabbars = rootView.findViewById(R.id.tabbars);
      if (tabbars == null) {
        break missingId;
      }

      // Reached only when all lookups succeed, so every argument is non-null.
      return new MainBinding((RelativeLayout) rootView, fragmentContainer, binding_guideView,
          binding_guideViewTwo, ivLoading, linearContact, linearHome, linearMine, linearSchedule,
          loading, rlContent, tabbarBtn1, tabbarBtn2, tabbarBtn3, tabbarBtn4, tabbarText1,
          tabbarText2, tabbarText3, tabbarText4, tabbars);
    }
    // Converts the numeric id back to its resource name using the root's resources, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time, so a layout missing a view fails here instead of at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
