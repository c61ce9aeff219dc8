/*
 * Binds the search_empty layout, a LinearLayout root with one required TextView, empty_tv. inflate
 * produces the root and passes it to bind, which checks for the single child and throws if it is
 * missing.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class SearchEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  /**
   * Reached only through bind, once emptyTv is known to be non-null.
   */
  private SearchEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTv) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent, if given, only shapes layout parameters, and a true attach
    // flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.search_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchEmptyBinding bind(@NonNull View rootView) {
    // With a single required child, a direct check replaces the labeled-block pattern, so the ID
    // is named directly in the error.
    TextView emptyTv = rootView.findViewById(R.id.empty_tv);
    if (emptyTv == null) {
      String missingId = rootView.getResources().getResourceName(R.id.empty_tv);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SearchEmptyBinding((LinearLayout) rootView, emptyTv);
  }
}
