/*
 * Inflates or wraps the R.layout.book_meet_intro view tree and exposes its LinearLayout root with
 * one ImageView, one TextView and one EditText. Both inflate overloads pass through bind, the only
 * caller of the private constructor, which finds the three children in order and throws a
 * NullPointerException naming the first missing id.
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

public final class BookMeetIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookIntroBack;

  @NonNull
  public final TextView bookIntroComplete;

  @NonNull
  public final EditText bookIntroEdit;

  private BookMeetIntroBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookIntroBack,
      @NonNull TextView bookIntroComplete, @NonNull EditText bookIntroEdit) {
    this.rootView = rootView;
    this.bookIntroBack = bookIntroBack;
    this.bookIntroComplete = bookIntroComplete;
    this.bookIntroEdit = bookIntroEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMeetIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is returned on its own and the caller must place
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMeetIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the return value is the layout root, which is what bind
    // expects, and not parent.
    View root = inflater.inflate(R.layout.book_meet_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMeetIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup; if only book_intro_edit is missing, the third step breaks
      // with id equal to R.id.book_intro_edit, and that is the id reported.
      id = R.id.book_intro_back;
      ImageView bookIntroBack = rootView.findViewById(id);
      if (bookIntroBack == null) {
        break missingId;
      }

      id = R.id.book_intro_complete;
      TextView bookIntroComplete = rootView.findViewById(id);
      if (bookIntroComplete == null) {
        break missingId;
      }

      id = R.id.book_intro_edit;
      EditText bookIntroEdit = rootView.findViewById(id);
      if (bookIntroEdit == null) {
        break missingId;
      }

      // The cast requires the supplied view to be a LinearLayout.
      return new BookMeetIntroBinding((LinearLayout) rootView, bookIntroBack, bookIntroComplete,
          bookIntroEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
