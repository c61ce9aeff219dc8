/*
 * Binds a RelativeLayout-rooted layout holding one EditText and three TextViews to non-null
 * fields. inflate builds the tree and passes its root to bind, which finds each child by ID and
 * throws on the first one missing, so a returned binding always has all four views.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PopChangeNameBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the exact view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as EditText, so the view with this ID must be an EditText or subclass, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView textHead;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSure;

  /**
   * Private, so only bind can build an instance, after its null checks.
   */
  private PopChangeNameBinding(@NonNull RelativeLayout rootView, @NonNull EditText etName,
      @NonNull TextView textHead, @NonNull TextView tvCancel, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.etName = etName;
    this.textHead = textHead;
    this.tvCancel = tvCancel;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopChangeNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopChangeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the inflated root, not parent; a true attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.pop_change_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopChangeNameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // A break here skips the return and leaves id holding the failed ID; e.g. with tv_sure
    // missing, the first three lookups pass and tv_sure is reported.
    missingId: {
      id = R.id.et_name;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.text_head;
      TextView textHead = rootView.findViewById(id);
      if (textHead == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all four views are found.
      return new PopChangeNameBinding((RelativeLayout) rootView, etName, textHead, tvCancel,
          tvSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
