/*
 * Binds the search_header layout, whose LinearLayout root must contain an EditText with the ID
 * search_edit. The two inflate overloads inflate the layout and call bind. bind returns the
 * wrapper or throws, naming search_edit, when that child is absent.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class SearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEdit;

  /**
   * Called only from bind, after the null check on searchEdit.
   */
  private SearchHeaderBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEdit) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand only when asked, so a null parent
    // combined with a true flag throws at addView.
    View root = inflater.inflate(R.layout.search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHeaderBinding bind(@NonNull View rootView) {
    // A view with this ID that is not an EditText makes this assignment throw ClassCastException
    // rather than reaching the null check.
    EditText searchEdit = rootView.findViewById(R.id.search_edit);
    if (searchEdit == null) {
      String missingId = rootView.getResources().getResourceName(R.id.search_edit);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SearchHeaderBinding((LinearLayout) rootView, searchEdit);
  }
}
