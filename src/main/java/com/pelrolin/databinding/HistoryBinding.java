/*
 * Holder for the history layout: a ConstraintLayout root with a ListView and a linear_no_link
 * LinearLayout. bind finds both by id and either returns the holder with both set or throws naming
 * the first one absent.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class HistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView historyList;

  @NonNull
  public final LinearLayout linearNoLink;

  /**
   * Only bind calls this, after both views have been found.
   */
  private HistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ListView historyList,
      @NonNull LinearLayout linearNoLink) {
    this.rootView = rootView;
    this.historyList = historyList;
    this.linearNoLink = linearNoLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, then added by hand when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_list;
      ListView historyList = rootView.findViewById(id);
      if (historyList == null) {
        break missingId;
      }

      // Checked only after history_list is found, so if both are absent the message names
      // history_list.
      id = R.id.linear_no_link;
      LinearLayout linearNoLink = rootView.findViewById(id);
      if (linearNoLink == null) {
        break missingId;
      }

      return new HistoryBinding((ConstraintLayout) rootView, historyList, linearNoLink);
    }
    // Turns the numeric id into its resource name so the exception message shows the layout's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
