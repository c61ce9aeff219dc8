/*
 * Holds typed references to the views of R.layout.about so callers use fields instead of repeated
 * lookups. inflate builds the layout and passes the root to bind, which looks up each required
 * child by id in a fixed order and throws as soon as one is absent; the private constructor only
 * stores the views found. bind casts the root to RelativeLayout, so the layout's root must be one.
 * Every field is final and set once, so a binding always refers to the views of a single
 * inflation.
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
import com.pelrolin.widget.IOSLoading;

public final class AboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aboutBack;

  @NonNull
  public final FrameLayout flLogo;

  @NonNull
  public final FrameLayout frameLoading;

  /**
   * IOSLoading is a project widget; the view found under R.id.ios_loading is cast to it on
   * assignment in bind, so a view of another type under that id fails with ClassCastException.
   */
  @NonNull
  public final IOSLoading iosLoading;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RelativeLayout rlCheckUpdate;

  @NonNull
  public final RelativeLayout rlHistoricalAgreement;

  @NonNull
  public final RelativeLayout rlPrivacyPolicy;

  @NonNull
  public final RelativeLayout rlPrivacySetting;

  @NonNull
  public final RelativeLayout rlReport;

  @NonNull
  public final RelativeLayout rlServiceAgreement;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvMail;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final TextView tvVersionNum;

  private AboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aboutBack,
      @NonNull FrameLayout flLogo, @NonNull FrameLayout frameLoading,
      @NonNull IOSLoading iosLoading, @NonNull ImageView ivLogo,
      @NonNull RelativeLayout rlCheckUpdate, @NonNull RelativeLayout rlHistoricalAgreement,
      @NonNull RelativeLayout rlPrivacyPolicy, @NonNull RelativeLayout rlPrivacySetting,
      @NonNull RelativeLayout rlReport, @NonNull RelativeLayout rlServiceAgreement,
      @NonNull TextView tvCurrentVersion, @NonNull TextView tvMail, @NonNull TextView tvNew,
      @NonNull TextView tvPrivacy, @NonNull TextView tvPublishTime, @NonNull TextView tvTitle,
      @NonNull TextView tvUpload, @NonNull TextView tvVersionNum) {
    // Only stores what bind found; no checks happen here, so bind is the way in and the
    // constructor stays private.
    this.rootView = rootView;
    this.aboutBack = aboutBack;
    this.flLogo = flLogo;
    this.frameLoading = frameLoading;
    this.iosLoading = iosLoading;
    this.ivLogo = ivLogo;
    this.rlCheckUpdate = rlCheckUpdate;
    this.rlHistoricalAgreement = rlHistoricalAgreement;
    this.rlPrivacyPolicy = rlPrivacyPolicy;
    this.rlPrivacySetting = rlPrivacySetting;
    this.rlReport = rlReport;
    this.rlServiceAgreement = rlServiceAgreement;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvMail = tvMail;
    this.tvNew = tvNew;
    this.tvPrivacy = tvPrivacy;
    this.tvPublishTime = tvPublishTime;
    this.tvTitle = tvTitle;
    this.tvUpload = tvUpload;
    this.tvVersionNum = tvVersionNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout every time; an activity can pass it to setContentView.
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent, the root gets no container-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false so the root gets layout params for that parent, and
    // is added by hand only when attachToParent is true; passing true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id tried, so when a lookup fails and control breaks out of the
    // block the message names exactly that view. Example: if tv_mail is missing, the twelve
    // lookups before it succeed, id is R.id.tv_mail at the break, and the exception reads Missing
    // required view with ID: followed by the full resource name of tv_mail.
    missingId: {
      id = R.id.about_back;
      // findViewById searches the root and its descendants, so each id only has to be present
      // somewhere in the inflated tree.
      ImageView aboutBack = rootView.findViewById(id);
      if (aboutBack == null) {
        break missingId;
      }

      id = R.id.fl_logo;
      FrameLayout flLogo = rootView.findViewById(id);
      if (flLogo == null) {
        break missingId;
      }

      id = R.id.frame_loading;
      FrameLayout frameLoading = rootView.findViewById(id);
      if (frameLoading == null) {
        break missingId;
      }

      id = R.id.ios_loading;
      IOSLoading iosLoading = rootView.findViewById(id);
      if (iosLoading == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.rl_check_update;
      RelativeLayout rlCheckUpdate = rootView.findViewById(id);
      if (rlCheckUpdate == null) {
        break missingId;
      }

      id = R.id.rl_historical_agreement;
      RelativeLayout rlHistoricalAgreement = rootView.findViewById(id);
      if (rlHistoricalAgreement == null) {
        break missingId;
      }

      id = R.id.rl_privacy_policy;
      RelativeLayout rlPrivacyPolicy = rootView.findViewById(id);
      if (rlPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.rl_privacySetting;
      RelativeLayout rlPrivacySetting = rootView.findViewById(id);
      if (rlPrivacySetting == null) {
        break missingId;
      }

      id = R.id.rl_report;
      RelativeLayout rlReport = rootView.findViewById(id);
      if (rlReport == null) {
        break missingId;
      }

      id = R.id.rl_service_agreement;
      RelativeLayout rlServiceAgreement = rootView.findViewById(id);
      if (rlServiceAgreement == null) {
        break missingId;
      }

      id = R.id.tv_current_version;
      TextView tvCurrentVersion = rootView.findViewById(id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_mail;
      TextView tvMail = rootView.findViewById(id);
      if (tvMail == null) {
        break missingId;
      }

      id = R.id.tv_new;
      TextView tvNew = rootView.findViewById(id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = rootView.findViewById(id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = rootView.findViewById(id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.tv_version_num;
      TextView tvVersionNum = rootView.findViewById(id);
      if (tvVersionNum == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view; the root cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      return new AboutBinding((RelativeLayout) rootView, aboutBack, flLogo, frameLoading,
          iosLoading, ivLogo, rlCheckUpdate, rlHistoricalAgreement, rlPrivacyPolicy,
          rlPrivacySetting, rlReport, rlServiceAgreement, tvCurrentVersion, tvMail, tvNew,
          tvPrivacy, tvPublishTime, tvTitle, tvUpload, tvVersionNum);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // name, and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a returned binding never carries a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
