/*
 * Binds the activity_list_of_historical_protocols layout, whose root is a RelativeLayout, and
 * exposes four of its descendants as final fields: an ImageView, a RecyclerView, a nested
 * RelativeLayout and a plain View. inflate builds the view tree and hands it to bind. bind
 * resolves each child by ID with findViewById, which searches the root and all its descendants.
 * Construction happens only after all four lookups succeed, so every field of an instance is
 * non-null.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ActivityListOfHistoricalProtocolsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bookSuccessContinue;

  @NonNull
  public final RecyclerView rl;

  @NonNull
  public final RelativeLayout tabar;

  @NonNull
  public final View vi;

  private ActivityListOfHistoricalProtocolsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookSuccessContinue, @NonNull RecyclerView rl,
      @NonNull RelativeLayout tabar, @NonNull View vi) {
    this.rootView = rootView;
    this.bookSuccessContinue = bookSuccessContinue;
    this.rl = rl;
    this.tabar = tabar;
    this.vi = vi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListOfHistoricalProtocolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListOfHistoricalProtocolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false so its layout parameters apply without attaching.
    // If attachToParent is true, parent must not be null, or the addView call below throws.
    View root = inflater.inflate(R.layout.activity_list_of_historical_protocols, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListOfHistoricalProtocolsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The lookup order fixes which ID a failure reports. For example, if book_success_continue and
    // rl resolve but tabar does not, the loop breaks with id equal to R.id.tabar, and vi is never
    // searched.
    missingId: {
      id = R.id.book_success_continue;
      ImageView bookSuccessContinue = rootView.findViewById(id);
      if (bookSuccessContinue == null) {
        break missingId;
      }

      id = R.id.rl;
      RecyclerView rl = rootView.findViewById(id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.tabar;
      RelativeLayout tabar = rootView.findViewById(id);
      if (tabar == null) {
        break missingId;
      }

      id = R.id.vi;
      // vi is looked up as a plain View, so any view type carrying that ID satisfies it.
      View vi = rootView.findViewById(id);
      if (vi == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityListOfHistoricalProtocolsBinding((RelativeLayout) rootView,
          bookSuccessContinue, rl, tabar, vi);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // a readable identifier instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
