/*
 * Wraps the scmeet_detail layout, a ConstraintLayout root, and exposes seventeen required children
 * as final fields, including the three nested ConstraintLayout containers head, hostContainer and
 * introContainer. Both inflate overloads inflate the layout and then delegate to bind. bind can
 * also take an already inflated root directly. bind looks every child up in declaration order and
 * fails fast with a NullPointerException that names the first missing ID, so a usable instance
 * always has every field set.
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

public final class ScmeetDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the field of the same ID in the live detail binding, contain_intro is typed as a
   * TextView here, since each binding follows its own layout.
   */
  @NonNull
  public final TextView containIntro;

  @NonNull
  public final TextView containPeople;

  @NonNull
  public final ConstraintLayout head;

  @NonNull
  public final ConstraintLayout hostContainer;

  @NonNull
  public final ConstraintLayout introContainer;

  @NonNull
  public final TextView meetAutoOpen;

  @NonNull
  public final ImageView meetBack;

  @NonNull
  public final TextView meetCreater;

  @NonNull
  public final TextView meetEndTime;

  @NonNull
  public final TextView meetGuestPwd;

  @NonNull
  public final TextView meetHostPwd;

  @NonNull
  public final TextView meetJoin;

  @NonNull
  public final ImageView meetMore;

  @NonNull
  public final ImageView meetShare;

  @NonNull
  public final TextView meetSipkey;

  @NonNull
  public final TextView meetStartTime;

  @NonNull
  public final TextView meetTheme;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ScmeetDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView containIntro,
      @NonNull TextView containPeople, @NonNull ConstraintLayout head,
      @NonNull ConstraintLayout hostContainer, @NonNull ConstraintLayout introContainer,
      @NonNull TextView meetAutoOpen, @NonNull ImageView meetBack, @NonNull TextView meetCreater,
      @NonNull TextView meetEndTime, @NonNull TextView meetGuestPwd, @NonNull TextView meetHostPwd,
      @NonNull TextView meetJoin, @NonNull ImageView meetMore, @NonNull ImageView meetShare,
      @NonNull TextView meetSipkey, @NonNull TextView meetStartTime, @NonNull TextView meetTheme) {
    this.rootView = rootView;
    this.containIntro = containIntro;
    this.containPeople = containPeople;
    this.head = head;
    this.hostContainer = hostContainer;
    this.introContainer = introContainer;
    this.meetAutoOpen = meetAutoOpen;
    this.meetBack = meetBack;
    this.meetCreater = meetCreater;
    this.meetEndTime = meetEndTime;
    this.meetGuestPwd = meetGuestPwd;
    this.meetHostPwd = meetHostPwd;
    this.meetJoin = meetJoin;
    this.meetMore = meetMore;
    this.meetShare = meetShare;
    this.meetSipkey = meetSipkey;
    this.meetStartTime = meetStartTime;
    this.meetTheme = meetTheme;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and without attaching.
   */
  @NonNull
  public static ScmeetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScmeetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind receives the layout's own root. The parent, if any,
    // only supplies layout parameters before the optional addView.
    View root = inflater.inflate(R.layout.scmeet_detail, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScmeetDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when control leaves the block early it still holds the
    // failing ID.
    int id;
    // Each findViewById result is assigned to a variable of the expected widget type. A view that
    // exists under the right ID but with an incompatible class causes a ClassCastException instead
    // of a missing-view error. A null result breaks out immediately; for example, if only
    // meet_theme is absent, sixteen lookups succeed and the seventeenth reports meet_theme.
    missingId: {
      id = R.id.contain_intro;
      TextView containIntro = rootView.findViewById(id);
      if (containIntro == null) {
        break missingId;
      }

      id = R.id.contain_people;
      TextView containPeople = rootView.findViewById(id);
      if (containPeople == null) {
        break missingId;
      }

      id = R.id.head;
      ConstraintLayout head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.host_container;
      ConstraintLayout hostContainer = rootView.findViewById(id);
      if (hostContainer == null) {
        break missingId;
      }

      id = R.id.intro_container;
      ConstraintLayout introContainer = rootView.findViewById(id);
      if (introContainer == null) {
        break missingId;
      }

      id = R.id.meet_auto_open;
      TextView meetAutoOpen = rootView.findViewById(id);
      if (meetAutoOpen == null) {
        break missingId;
      }

      id = R.id.meet_back;
      ImageView meetBack = rootView.findViewById(id);
      if (meetBack == null) {
        break missingId;
      }

      id = R.id.meet_creater;
      TextView meetCreater = rootView.findViewById(id);
      if (meetCreater == null) {
        break missingId;
      }

      id = R.id.meet_end_time;
      TextView meetEndTime = rootView.findViewById(id);
      if (meetEndTime == null) {
        break missingId;
      }

      id = R.id.meet_guest_pwd;
      TextView meetGuestPwd = rootView.findViewById(id);
      if (meetGuestPwd == null) {
        break missingId;
      }

      id = R.id.meet_host_pwd;
      TextView meetHostPwd = rootView.findViewById(id);
      if (meetHostPwd == null) {
        break missingId;
      }

      id = R.id.meet_join;
      TextView meetJoin = rootView.findViewById(id);
      if (meetJoin == null) {
        break missingId;
      }

      id = R.id.meet_more;
      ImageView meetMore = rootView.findViewById(id);
      if (meetMore == null) {
        break missingId;
      }

      id = R.id.meet_share;
      ImageView meetShare = rootView.findViewById(id);
      if (meetShare == null) {
        break missingId;
      }

      id = R.id.meet_sipkey;
      TextView meetSipkey = rootView.findViewById(id);
      if (meetSipkey == null) {
        break missingId;
      }

      id = R.id.meet_start_time;
      TextView meetStartTime = rootView.findViewById(id);
      if (meetStartTime == null) {
        break missingId;
      }

      id = R.id.meet_theme;
      TextView meetTheme = rootView.findViewById(id);
      if (meetTheme == null) {
        break missingId;
      }

      // Runs only after all seventeen lookups succeed; the root itself must be a ConstraintLayout,
      // or the cast throws.
      return new ScmeetDetailBinding((ConstraintLayout) rootView, containIntro, containPeople, head,
          hostContainer, introContainer, meetAutoOpen, meetBack, meetCreater, meetEndTime,
          meetGuestPwd, meetHostPwd, meetJoin, meetMore, meetShare, meetSipkey, meetStartTime,
          meetTheme);
    }
    // Builds the error text from the resource name of the ID still held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
