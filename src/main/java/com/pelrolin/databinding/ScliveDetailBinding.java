/*
 * Wraps the sclive_detail layout so callers reach each required child as a typed final field
 * instead of repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or hands an existing root view straight to bind. bind
 * resolves every child ID in a fixed order and then either builds the instance or throws on the
 * first child that is absent. The root must be a RelativeLayout, because bind casts it to one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ScliveDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout containIntro;

  @NonNull
  public final ImageView liveBack;

  @NonNull
  public final TextView liveHostPwd;

  @NonNull
  public final TextView liveJoin;

  @NonNull
  public final TextView liveLimitName;

  @NonNull
  public final TextView liveLimitTip;

  @NonNull
  public final TextView liveLimitValue;

  @NonNull
  public final TextView liveMore;

  @NonNull
  public final TextView liveShare;

  @NonNull
  public final TextView liveSipkey;

  @NonNull
  public final TextView liveTheme;

  @NonNull
  public final TextView liveTimeEnd;

  @NonNull
  public final TextView liveTimeStart;

  @NonNull
  public final TextView liveVisitorPwd;

  /**
   * Private, so every instance comes from bind, which passes a view here only after confirming it
   * is non-null.
   */
  private ScliveDetailBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout containIntro,
      @NonNull ImageView liveBack, @NonNull TextView liveHostPwd, @NonNull TextView liveJoin,
      @NonNull TextView liveLimitName, @NonNull TextView liveLimitTip,
      @NonNull TextView liveLimitValue, @NonNull TextView liveMore, @NonNull TextView liveShare,
      @NonNull TextView liveSipkey, @NonNull TextView liveTheme, @NonNull TextView liveTimeEnd,
      @NonNull TextView liveTimeStart, @NonNull TextView liveVisitorPwd) {
    this.rootView = rootView;
    this.containIntro = containIntro;
    this.liveBack = liveBack;
    this.liveHostPwd = liveHostPwd;
    this.liveJoin = liveJoin;
    this.liveLimitName = liveLimitName;
    this.liveLimitTip = liveLimitTip;
    this.liveLimitValue = liveLimitValue;
    this.liveMore = liveMore;
    this.liveShare = liveShare;
    this.liveSipkey = liveSipkey;
    this.liveTheme = liveTheme;
    this.liveTimeEnd = liveTimeEnd;
    this.liveTimeStart = liveTimeStart;
    this.liveVisitorPwd = liveVisitorPwd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attachment, so the root's own
   * layout_ attributes have no parent to be resolved against.
   */
  @NonNull
  public static ScliveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScliveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attachment
    // is forced to false and done by hand below, so the value handed to bind is the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.sclive_detail, parent, false);
    // When attachToParent is true, the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScliveDetailBinding bind(@NonNull View rootView) {
    // Holds the ID looked up most recently, so after a break it names exactly the view that was
    // missing.
    int id;
    // Lookups run in field order, and the first null result breaks out of this labeled block,
    // skipping the remaining lookups and the construction. For example, if live_back is absent,
    // contain_intro succeeds, id becomes R.id.live_back, the null check fails and the message
    // reports that name.
    missingId: {
      id = R.id.contain_intro;
      FrameLayout containIntro = rootView.findViewById(id);
      if (containIntro == null) {
        break missingId;
      }

      id = R.id.live_back;
      ImageView liveBack = rootView.findViewById(id);
      if (liveBack == null) {
        break missingId;
      }

      id = R.id.live_host_pwd;
      TextView liveHostPwd = rootView.findViewById(id);
      if (liveHostPwd == null) {
        break missingId;
      }

      id = R.id.live_join;
      TextView liveJoin = rootView.findViewById(id);
      if (liveJoin == null) {
        break missingId;
      }

      id = R.id.live_limit_name;
      TextView liveLimitName = rootView.findViewById(id);
      if (liveLimitName == null) {
        break missingId;
      }

      id = R.id.live_limit_tip;
      TextView liveLimitTip = rootView.findViewById(id);
      if (liveLimitTip == null) {
        break missingId;
      }

      id = R.id.live_limit_value;
      TextView liveLimitValue = rootView.findViewById(id);
      if (liveLimitValue == null) {
        break missingId;
      }

      id = R.id.live_more;
      TextView liveMore = rootView.findViewById(id);
      if (liveMore == null) {
        break missingId;
      }

      id = R.id.live_share;
      TextView liveShare = rootView.findViewById(id);
      if (liveShare == null) {
        break missingId;
      }

      id = R.id.live_sipkey;
      TextView liveSipkey = rootView.findViewById(id);
      if (liveSipkey == null) {
        break missingId;
      }

      id = R.id.live_theme;
      TextView liveTheme = rootView.findViewById(id);
      if (liveTheme == null) {
        break missingId;
      }

      id = R.id.live_time_end;
      TextView liveTimeEnd = rootView.findViewById(id);
      if (liveTimeEnd == null) {
        break missingId;
      }

      id = R.id.live_time_start;
      TextView liveTimeStart = rootView.findViewById(id);
      if (liveTimeStart == null) {
        break missingId;
      }

      id = R.id.live_visitor_pwd;
      TextView liveVisitorPwd = rootView.findViewById(id);
      if (liveVisitorPwd == null) {
        break missingId;
      }

      // Reached only when all fourteen children were found; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ScliveDetailBinding((RelativeLayout) rootView, containIntro, liveBack,
          liveHostPwd, liveJoin, liveLimitName, liveLimitTip, liveLimitValue, liveMore, liveShare,
          liveSipkey, liveTheme, liveTimeEnd, liveTimeStart, liveVisitorPwd);
    }
    // Turns the numeric ID into its resource name so the exception message identifies the missing
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
