/*
 * Inflates the popup_feedback layout and keeps direct references to its four required child views,
 * so callers reach them without further lookups. Both inflate overloads end in bind, which checks
 * each id in a fixed order and builds the object only when every lookup succeeds, so a returned
 * binding never holds a null view field.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;
import com.pelrolin.widget.RatingStarView;

public final class PopupFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final RatingStarView rsvRating;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommit;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private PopupFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etFeedback,
      @NonNull RatingStarView rsvRating, @NonNull TextView tvComment,
      @NonNull TextView tvCommit) {
    this.rootView = rootView;
    this.etFeedback = etFeedback;
    this.rsvRating = rsvRating;
    this.tvComment = tvComment;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching
    // happens separately below, and attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.popup_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFeedbackBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.etFeedback;
      EditText etFeedback = rootView.findViewById(id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.rsv_rating;
      RatingStarView rsvRating = rootView.findViewById(id);
      if (rsvRating == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = rootView.findViewById(id);
      if (tvCommit == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new PopupFeedbackBinding((ConstraintLayout) rootView, etFeedback, rsvRating, tvComment,
          tvCommit);
    }
    // Reached only through a break, so id holds the first failing lookup: if etFeedback is found
    // but rsv_rating is not, the message names rsv_rating and the two later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
