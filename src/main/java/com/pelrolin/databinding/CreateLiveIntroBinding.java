/*
 * Binds the create_live_intro view tree: an image view, a text view and an edit field found by ID
 * under a LinearLayout root. The inflate overloads build the tree and call bind. bind returns an
 * instance only when all three IDs are present, and otherwise throws a NullPointerException that
 * names the first one missing.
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

public final class CreateLiveIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView liveIntroBack;

  @NonNull
  public final TextView liveIntroComplete;

  /**
   * An EditText; a view of another class under live_intro_edit makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final EditText liveIntroEdit;

  private CreateLiveIntroBinding(@NonNull LinearLayout rootView, @NonNull ImageView liveIntroBack,
      @NonNull TextView liveIntroComplete, @NonNull EditText liveIntroEdit) {
    this.rootView = rootView;
    this.liveIntroBack = liveIntroBack;
    this.liveIntroComplete = liveIntroComplete;
    this.liveIntroEdit = liveIntroEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateLiveIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateLiveIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params; attaching is done once, by the branch
    // below.
    View root = inflater.inflate(R.layout.create_live_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateLiveIntroBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Lookups run back, complete, edit. With complete and edit both missing, the error reports
    // live_intro_complete.
    missingId: {
      id = R.id.live_intro_back;
      ImageView liveIntroBack = rootView.findViewById(id);
      if (liveIntroBack == null) {
        break missingId;
      }

      id = R.id.live_intro_complete;
      TextView liveIntroComplete = rootView.findViewById(id);
      if (liveIntroComplete == null) {
        break missingId;
      }

      id = R.id.live_intro_edit;
      EditText liveIntroEdit = rootView.findViewById(id);
      if (liveIntroEdit == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new CreateLiveIntroBinding((LinearLayout) rootView, liveIntroBack, liveIntroComplete,
          liveIntroEdit);
    }
    // id holds the ID whose lookup returned null, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
