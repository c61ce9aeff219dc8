/*
 * Binds the create_live view tree: fifteen child views found by ID, plus the LinearLayout root,
 * held in public final fields. The views are a back image, a divider, several LinearLayout rows
 * each paired with a TextView that shows a value, two EditText inputs for theme and limit value,
 * and a submit text. inflate creates the tree and delegates to bind. bind looks up the IDs in
 * ID-name order, which is also the constructor's parameter order, and throws on the first one
 * missing. A returned instance therefore always holds all fifteen views, none of them null.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class CreateLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView liveBack;

  /**
   * Typed as plain View, so any widget class under live_divider passes; only its absence fails
   * bind.
   */
  @NonNull
  public final View liveDivider;

  /**
   * A row container; its text is shown by liveDurationTv, which is a separate field found under
   * its own ID.
   */
  @NonNull
  public final LinearLayout liveDuration;

  @NonNull
  public final TextView liveDurationTv;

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

  /**
   * One of the two input fields; the other is liveTheme. Both must be EditText in the layout, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText liveLimitValue;

  @NonNull
  public final LinearLayout liveStartTime;

  @NonNull
  public final TextView liveStartTimeTv;

  @NonNull
  public final TextView liveSubmit;

  @NonNull
  public final EditText liveTheme;

  /**
   * Sixteen parameters, many of them TextView or LinearLayout. Arguments that swap two of the same
   * type compile but store the wrong views, so the call in bind must keep this exact order.
   */
  private CreateLiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView liveBack,
      @NonNull View liveDivider, @NonNull LinearLayout liveDuration,
      @NonNull TextView liveDurationTv, @NonNull TextView liveIntroTv,
      @NonNull LinearLayout liveIntroduction, @NonNull LinearLayout liveLimit,
      @NonNull TextView liveLimitName, @NonNull LinearLayout liveLimitOption,
      @NonNull TextView liveLimitType, @NonNull EditText liveLimitValue,
      @NonNull LinearLayout liveStartTime, @NonNull TextView liveStartTimeTv,
      @NonNull TextView liveSubmit, @NonNull EditText liveTheme) {
    this.rootView = rootView;
    this.liveBack = liveBack;
    this.liveDivider = liveDivider;
    this.liveDuration = liveDuration;
    this.liveDurationTv = liveDurationTv;
    this.liveIntroTv = liveIntroTv;
    this.liveIntroduction = liveIntroduction;
    this.liveLimit = liveLimit;
    this.liveLimitName = liveLimitName;
    this.liveLimitOption = liveLimitOption;
    this.liveLimitType = liveLimitType;
    this.liveLimitValue = liveLimitValue;
    this.liveStartTime = liveStartTime;
    this.liveStartTimeTv = liveStartTimeTv;
    this.liveSubmit = liveSubmit;
    this.liveTheme = liveTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the attachToParent branch below is the only place the root
    // joins the parent; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.create_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateLiveBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Checks run from live_back through live_theme. For example, if live_limit_value and
    // live_theme are both missing, the break happens at live_limit_value and the error names only
    // that ID.
    missingId: {
      id = R.id.live_back;
      ImageView liveBack = rootView.findViewById(id);
      if (liveBack == null) {
        break missingId;
      }

      id = R.id.live_divider;
      View liveDivider = rootView.findViewById(id);
      if (liveDivider == null) {
        break missingId;
      }

      id = R.id.live_duration;
      LinearLayout liveDuration = rootView.findViewById(id);
      if (liveDuration == null) {
        break missingId;
      }

      id = R.id.live_duration_tv;
      TextView liveDurationTv = rootView.findViewById(id);
      if (liveDurationTv == null) {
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

      // The ID keeps its mixed-case spelling (live_startTime), while the field name uses camel
      // case; a layout renamed to live_start_time would no longer be found here.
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

      // Reached only if all fifteen lookups returned non-null values. The root cast additionally
      // requires a LinearLayout, or it throws ClassCastException.
      return new CreateLiveBinding((LinearLayout) rootView, liveBack, liveDivider, liveDuration,
          liveDurationTv, liveIntroTv, liveIntroduction, liveLimit, liveLimitName, liveLimitOption,
          liveLimitType, liveLimitValue, liveStartTime, liveStartTimeTv, liveSubmit, liveTheme);
    }
    // Uses the id left by the failed step to build a readable package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
