/*
 * Holds typed references to the views of the create_live_new layout, whose root must be a
 * LinearLayout. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up each required id in a fixed order and calls the private constructor only after all of
 * them are found, so an instance never holds a null view. bind can also be called directly on a
 * tree inflated elsewhere. The binding keeps references only and does not change any view.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class CreateLiveNewBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed LinearLayout because bind casts the view it receives to that
   * class; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView liveBack;

  /**
   * Declared as plain View, so the view under live_divider may be of any class.
   */
  @NonNull
  public final View liveDivider;

  @NonNull
  public final TextView liveEndDayTv;

  @NonNull
  public final LinearLayout liveEndTime;

  @NonNull
  public final TextView liveEndTimeTv;

  @NonNull
  public final TextView liveIntroTv;

  @NonNull
  public final LinearLayout liveIntroduction;

  @NonNull
  public final LinearLayout liveLimit;

  @NonNull
  public final TextView liveLimitName;

  @NonNull
  public final LinearLayout liveLimitOption;

  @NonNull
  public final TextView liveLimitType;

  @NonNull
  public final EditText liveLimitValue;

  @NonNull
  public final TextView liveMeeting;

  @NonNull
  public final RelativeLayout liveMeetings;

  @NonNull
  public final TextView liveStartDayTv;

  @NonNull
  public final LinearLayout liveStartTime;

  @NonNull
  public final TextView liveStartTimeTv;

  @NonNull
  public final TextView liveSubmit;

  @NonNull
  public final EditText liveTheme;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references.
   */
  private CreateLiveNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView liveBack,
      @NonNull View liveDivider, @NonNull TextView liveEndDayTv, @NonNull LinearLayout liveEndTime,
      @NonNull TextView liveEndTimeTv, @NonNull TextView liveIntroTv,
      @NonNull LinearLayout liveIntroduction, @NonNull LinearLayout liveLimit,
      @NonNull TextView liveLimitName, @NonNull LinearLayout liveLimitOption,
      @NonNull TextView liveLimitType, @NonNull EditText liveLimitValue,
      @NonNull TextView liveMeeting, @NonNull RelativeLayout liveMeetings,
      @NonNull TextView liveStartDayTv, @NonNull LinearLayout liveStartTime,
      @NonNull TextView liveStartTimeTv, @NonNull TextView liveSubmit,
      @NonNull EditText liveTheme) {
    this.rootView = rootView;
    this.liveBack = liveBack;
    this.liveDivider = liveDivider;
    this.liveEndDayTv = liveEndDayTv;
    this.liveEndTime = liveEndTime;
    this.liveEndTimeTv = liveEndTimeTv;
    this.liveIntroTv = liveIntroTv;
    this.liveIntroduction = liveIntroduction;
    this.liveLimit = liveLimit;
    this.liveLimitName = liveLimitName;
    this.liveLimitOption = liveLimitOption;
    this.liveLimitType = liveLimitType;
    this.liveLimitValue = liveLimitValue;
    this.liveMeeting = liveMeeting;
    this.liveMeetings = liveMeetings;
    this.liveStartDayTv = liveStartDayTv;
    this.liveStartTime = liveStartTime;
    this.liveStartTimeTv = liveStartTimeTv;
    this.liveSubmit = liveSubmit;
    this.liveTheme = liveTheme;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no LayoutParams from a container and
   * stays detached.
   */
  @NonNull
  public static CreateLiveNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. When attachToParent is true, parent must be
   * non-null, because addView is called on it directly.
   */
  @NonNull
  public static CreateLiveNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the layout's own top view rather than parent,
    // which is the view bind needs; parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.create_live_new, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout's top view in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants, including rootView itself, for each required id. The
   * first id that finds nothing ends the search, and bind throws a NullPointerException naming
   * that id.
   */
  @NonNull
  public static CreateLiveNewBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried, so after a break it names the view that was not found.
    int id;
    // Labeled block: break missingId skips the constructor and falls through to the error code
    // below, and success leaves only through the return inside.
    missingId: {
      id = R.id.live_back;
      // findViewById is generic, so this assignment casts its result. A view with this id but of
      // another class throws ClassCastException here instead of being reported as missing.
      ImageView liveBack = rootView.findViewById(id);
      if (liveBack == null) {
        break missingId;
      }

      id = R.id.live_divider;
      View liveDivider = rootView.findViewById(id);
      if (liveDivider == null) {
        break missingId;
      }

      id = R.id.live_endDay_tv;
      TextView liveEndDayTv = rootView.findViewById(id);
      if (liveEndDayTv == null) {
        break missingId;
      }

      id = R.id.live_endTime;
      LinearLayout liveEndTime = rootView.findViewById(id);
      if (liveEndTime == null) {
        break missingId;
      }

      id = R.id.live_endTime_tv;
      TextView liveEndTimeTv = rootView.findViewById(id);
      if (liveEndTimeTv == null) {
        break missingId;
      }

      id = R.id.live_intro_tv;
      TextView liveIntroTv = rootView.findViewById(id);
      if (liveIntroTv == null) {
        break missingId;
      }

      id = R.id.live_introduction;
      LinearLayout liveIntroduction = rootView.findViewById(id);
      if (liveIntroduction == null) {
        break missingId;
      }

      id = R.id.live_limit;
      LinearLayout liveLimit = rootView.findViewById(id);
      if (liveLimit == null) {
        break missingId;
      }

      id = R.id.live_limit_name;
      TextView liveLimitName = rootView.findViewById(id);
      if (liveLimitName == null) {
        break missingId;
      }

      id = R.id.live_limit_option;
      LinearLayout liveLimitOption = rootView.findViewById(id);
      if (liveLimitOption == null) {
        break missingId;
      }

      id = R.id.live_limit_type;
      TextView liveLimitType = rootView.findViewById(id);
      if (liveLimitType == null) {
        break missingId;
      }

      id = R.id.live_limit_value;
      EditText liveLimitValue = rootView.findViewById(id);
      if (liveLimitValue == null) {
        break missingId;
      }

      id = R.id.live_meeting;
      TextView liveMeeting = rootView.findViewById(id);
      if (liveMeeting == null) {
        break missingId;
      }

      id = R.id.live_meetings;
      RelativeLayout liveMeetings = rootView.findViewById(id);
      if (liveMeetings == null) {
        break missingId;
      }

      id = R.id.live_startDay_tv;
      TextView liveStartDayTv = rootView.findViewById(id);
      if (liveStartDayTv == null) {
        break missingId;
      }

      id = R.id.live_startTime;
      LinearLayout liveStartTime = rootView.findViewById(id);
      if (liveStartTime == null) {
        break missingId;
      }

      id = R.id.live_startTime_tv;
      TextView liveStartTimeTv = rootView.findViewById(id);
      if (liveStartTimeTv == null) {
        break missingId;
      }

      id = R.id.live_submit;
      TextView liveSubmit = rootView.findViewById(id);
      if (liveSubmit == null) {
        break missingId;
      }

      id = R.id.live_theme;
      EditText liveTheme = rootView.findViewById(id);
      if (liveTheme == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast still requires rootView to be a
      // LinearLayout and throws ClassCastException for any other root.
      return new CreateLiveNewBinding((LinearLayout) rootView, liveBack, liveDivider, liveEndDayTv,
          liveEndTime, liveEndTimeTv, liveIntroTv, liveIntroduction, liveLimit, liveLimitName,
          liveLimitOption, liveLimitType, liveLimitValue, liveMeeting, liveMeetings, liveStartDayTv,
          liveStartTime, liveStartTimeTv, liveSubmit, liveTheme);
    }
    // Example: if every view up to live_submit is found but live_theme is not, id still holds
    // R.id.live_theme, and its package:type/entry name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
