/*
 * Inflates or wraps the R.layout.book_meet view tree and exposes its LinearLayout root and
 * twenty-three child views as typed final fields: five RelativeLayouts, two LinearLayouts, two
 * SwitchCompat toggles, three EditText inputs, two ImageViews and nine TextViews. Both inflate
 * overloads lead into bind, the only caller of the private constructor, so a built instance always
 * has every field set. bind checks the children in a fixed order and throws a NullPointerException
 * that names the first id it cannot find.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class BookMeetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bookAuto and bookAutoInvite are distinct views: the first is a RelativeLayout, the second a
   * SwitchCompat, and bind finds each by its own id.
   */
  @NonNull
  public final RelativeLayout bookAuto;

  @NonNull
  public final SwitchCompat bookAutoInvite;

  @NonNull
  public final ImageView bookBack;

  /**
   * Like bookAuto, bookCanLive is a RelativeLayout paired with a separate SwitchCompat field,
   * bookCanLiveSwitch.
   */
  @NonNull
  public final RelativeLayout bookCanLive;

  @NonNull
  public final SwitchCompat bookCanLiveSwitch;

  @NonNull
  public final TextView bookCountTv;

  @NonNull
  public final TextView bookEndDayTv;

  /**
   * bookEndTime is a LinearLayout, while bookEndTimeTv and bookEndDayTv are TextViews; the start
   * fields split the same way.
   */
  @NonNull
  public final LinearLayout bookEndTime;

  @NonNull
  public final TextView bookEndTimeTv;

  /**
   * One of the three EditText fields, along with bookInvitePwdEt and bookTheme; this class never
   * reads their text.
   */
  @NonNull
  public final EditText bookHostPwdEt;

  @NonNull
  public final TextView bookIntroTv;

  @NonNull
  public final RelativeLayout bookIntroduction;

  @NonNull
  public final RelativeLayout bookInvite;

  @NonNull
  public final EditText bookInvitePwdEt;

  /**
   * bookMeeting is a TextView and bookMeetings is a RelativeLayout; the names differ by one
   * letter, so check the type before using either.
   */
  @NonNull
  public final TextView bookMeeting;

  @NonNull
  public final RelativeLayout bookMeetings;

  @NonNull
  public final TextView bookStartDayTv;

  @NonNull
  public final LinearLayout bookStartTime;

  @NonNull
  public final TextView bookStartTimeTv;

  @NonNull
  public final TextView bookSubmit;

  @NonNull
  public final EditText bookTheme;

  @NonNull
  public final ImageView ivMeetRight;

  @NonNull
  public final TextView tvAutoUser;

  /**
   * Private so that bind, which has already checked every argument for null, is the only way to
   * build an instance; the parameter order must match the call at the end of bind.
   */
  private BookMeetBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bookAuto,
      @NonNull SwitchCompat bookAutoInvite, @NonNull ImageView bookBack,
      @NonNull RelativeLayout bookCanLive, @NonNull SwitchCompat bookCanLiveSwitch,
      @NonNull TextView bookCountTv, @NonNull TextView bookEndDayTv,
      @NonNull LinearLayout bookEndTime, @NonNull TextView bookEndTimeTv,
      @NonNull EditText bookHostPwdEt, @NonNull TextView bookIntroTv,
      @NonNull RelativeLayout bookIntroduction, @NonNull RelativeLayout bookInvite,
      @NonNull EditText bookInvitePwdEt, @NonNull TextView bookMeeting,
      @NonNull RelativeLayout bookMeetings, @NonNull TextView bookStartDayTv,
      @NonNull LinearLayout bookStartTime, @NonNull TextView bookStartTimeTv,
      @NonNull TextView bookSubmit, @NonNull EditText bookTheme, @NonNull ImageView ivMeetRight,
      @NonNull TextView tvAutoUser) {
    this.rootView = rootView;
    this.bookAuto = bookAuto;
    this.bookAutoInvite = bookAutoInvite;
    this.bookBack = bookBack;
    this.bookCanLive = bookCanLive;
    this.bookCanLiveSwitch = bookCanLiveSwitch;
    this.bookCountTv = bookCountTv;
    this.bookEndDayTv = bookEndDayTv;
    this.bookEndTime = bookEndTime;
    this.bookEndTimeTv = bookEndTimeTv;
    this.bookHostPwdEt = bookHostPwdEt;
    this.bookIntroTv = bookIntroTv;
    this.bookIntroduction = bookIntroduction;
    this.bookInvite = bookInvite;
    this.bookInvitePwdEt = bookInvitePwdEt;
    this.bookMeeting = bookMeeting;
    this.bookMeetings = bookMeetings;
    this.bookStartDayTv = bookStartDayTv;
    this.bookStartTime = bookStartTime;
    this.bookStartTimeTv = bookStartTimeTv;
    this.bookSubmit = bookSubmit;
    this.bookTheme = bookTheme;
    this.ivMeetRight = ivMeetRight;
    this.tvAutoUser = tvAutoUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout object that bind was given.
    return rootView;
  }

  @NonNull
  public static BookMeetBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params derived from a parent; the caller must
    // place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMeetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the inflated root itself; with true
    // it would return parent, and bind would then search and cast the parent instead.
    View root = inflater.inflate(R.layout.book_meet, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so parent may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMeetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup leave through one break to the shared throw
    // below, instead of repeating the error code for each of the twenty-three views.
    missingId: {
      // Each step writes id before calling findViewById, so after a break id names the view that
      // was not found; if book_auto is present but book_auto_invite is not, the second step breaks
      // with id equal to R.id.book_auto_invite.
      id = R.id.book_auto;
      RelativeLayout bookAuto = rootView.findViewById(id);
      if (bookAuto == null) {
        break missingId;
      }

      id = R.id.book_auto_invite;
      // findViewById is generic, so the result is assigned to SwitchCompat without an explicit
      // cast; a view with this id but a different class throws ClassCastException at this line
      // rather than reaching the break.
      SwitchCompat bookAutoInvite = rootView.findViewById(id);
      if (bookAutoInvite == null) {
        break missingId;
      }

      id = R.id.book_back;
      ImageView bookBack = rootView.findViewById(id);
      if (bookBack == null) {
        break missingId;
      }

      id = R.id.book_can_live;
      RelativeLayout bookCanLive = rootView.findViewById(id);
      if (bookCanLive == null) {
        break missingId;
      }

      id = R.id.book_can_live_switch;
      SwitchCompat bookCanLiveSwitch = rootView.findViewById(id);
      if (bookCanLiveSwitch == null) {
        break missingId;
      }

      id = R.id.book_count_tv;
      TextView bookCountTv = rootView.findViewById(id);
      if (bookCountTv == null) {
        break missingId;
      }

      // These ids mix underscores and camel case (book_endDay_tv, book_endTime) and must be
      // written exactly as declared in the layout resource.
      id = R.id.book_endDay_tv;
      TextView bookEndDayTv = rootView.findViewById(id);
      if (bookEndDayTv == null) {
        break missingId;
      }

      id = R.id.book_endTime;
      LinearLayout bookEndTime = rootView.findViewById(id);
      if (bookEndTime == null) {
        break missingId;
      }

      id = R.id.book_endTime_tv;
      TextView bookEndTimeTv = rootView.findViewById(id);
      if (bookEndTimeTv == null) {
        break missingId;
      }

      id = R.id.book_host_pwd_et;
      EditText bookHostPwdEt = rootView.findViewById(id);
      if (bookHostPwdEt == null) {
        break missingId;
      }

      id = R.id.book_intro_tv;
      TextView bookIntroTv = rootView.findViewById(id);
      if (bookIntroTv == null) {
        break missingId;
      }

      id = R.id.book_introduction;
      RelativeLayout bookIntroduction = rootView.findViewById(id);
      if (bookIntroduction == null) {
        break missingId;
      }

      id = R.id.book_invite;
      RelativeLayout bookInvite = rootView.findViewById(id);
      if (bookInvite == null) {
        break missingId;
      }

      id = R.id.book_invite_pwd_et;
      EditText bookInvitePwdEt = rootView.findViewById(id);
      if (bookInvitePwdEt == null) {
        break missingId;
      }

      id = R.id.book_meeting;
      TextView bookMeeting = rootView.findViewById(id);
      if (bookMeeting == null) {
        break missingId;
      }

      id = R.id.book_meetings;
      RelativeLayout bookMeetings = rootView.findViewById(id);
      if (bookMeetings == null) {
        break missingId;
      }

      id = R.id.book_startDay_tv;
      TextView bookStartDayTv = rootView.findViewById(id);
      if (bookStartDayTv == null) {
        break missingId;
      }

      id = R.id.book_startTime;
      LinearLayout bookStartTime = rootView.findViewById(id);
      if (bookStartTime == null) {
        break missingId;
      }

      id = R.id.book_startTime_tv;
      TextView bookStartTimeTv = rootView.findViewById(id);
      if (bookStartTimeTv == null) {
        break missingId;
      }

      id = R.id.book_submit;
      TextView bookSubmit = rootView.findViewById(id);
      if (bookSubmit == null) {
        break missingId;
      }

      id = R.id.book_theme;
      EditText bookTheme = rootView.findViewById(id);
      if (bookTheme == null) {
        break missingId;
      }

      // The last two ids lack the book_ prefix but are checked the same way; the order only
      // decides which id is reported when several are missing.
      id = R.id.ivMeetRight;
      ImageView ivMeetRight = rootView.findViewById(id);
      if (ivMeetRight == null) {
        break missingId;
      }

      id = R.id.tvAutoUser;
      TextView tvAutoUser = rootView.findViewById(id);
      if (tvAutoUser == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups found a view; the cast then requires the root
      // itself to be a LinearLayout.
      return new BookMeetBinding((LinearLayout) rootView, bookAuto, bookAutoInvite, bookBack,
          bookCanLive, bookCanLiveSwitch, bookCountTv, bookEndDayTv, bookEndTime, bookEndTimeTv,
          bookHostPwdEt, bookIntroTv, bookIntroduction, bookInvite, bookInvitePwdEt, bookMeeting,
          bookMeetings, bookStartDayTv, bookStartTime, bookStartTimeTv, bookSubmit, bookTheme,
          ivMeetRight, tvAutoUser);
    }
    // getResourceName gives the package:type/entry name of the failing id, so the message names
    // the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind's return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
