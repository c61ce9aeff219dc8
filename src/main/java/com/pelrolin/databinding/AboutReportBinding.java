/*
 * Binds R.layout.about_report to three typed fields: an ImageView reportBack, the EditText
 * reportContent and the TextView reportSend. inflate builds the layout and hands its root to bind,
 * which finds each view by id in that order and throws a NullPointerException naming the first one
 * missing. bind casts the root to LinearLayout, so the layout's root must be one.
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

public final class AboutReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reportBack;

  @NonNull
  public final EditText reportContent;

  @NonNull
  public final TextView reportSend;

  private AboutReportBinding(@NonNull LinearLayout rootView, @NonNull ImageView reportBack,
      @NonNull EditText reportContent, @NonNull TextView reportSend) {
    this.rootView = rootView;
    this.reportBack = reportBack;
    this.reportContent = reportContent;
    this.reportSend = reportSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added below when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.about_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: if report_content is absent, report_back is found, id becomes R.id.report_content,
    // the block is left, and the exception names report_content; report_send is never looked up.
    missingId: {
      id = R.id.report_back;
      ImageView reportBack = rootView.findViewById(id);
      if (reportBack == null) {
        break missingId;
      }

      id = R.id.report_content;
      EditText reportContent = rootView.findViewById(id);
      if (reportContent == null) {
        break missingId;
      }

      id = R.id.report_send;
      TextView reportSend = rootView.findViewById(id);
      if (reportSend == null) {
        break missingId;
      }

      // Needs all three views; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new AboutReportBinding((LinearLayout) rootView, reportBack, reportContent,
          reportSend);
    }
    // Converts the failing id into its resource name for the message; only reached through a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
