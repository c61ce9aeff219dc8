/*
 * Binds the views of the dialog_finish layout, rooted in a ConstraintLayout: a CheckBox, three
 * TextViews and a plain View. inflate builds the tree and hands it to bind. bind searches for each
 * id in order and either returns a fully filled binding or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class DialogFinishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed CheckBox: the view under checkbox_finish must be a CheckBox or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox checkboxFinish;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  /**
   * A plain View field, so any view class is accepted under view_disconnect_line.
   */
  @NonNull
  public final View viewDisconnectLine;

  private DialogFinishBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxFinish, @NonNull TextView tvCancel, @NonNull TextView tvSure,
      @NonNull TextView tvTitle, @NonNull View viewDisconnectLine) {
    this.rootView = rootView;
    this.checkboxFinish = checkboxFinish;
    this.tvCancel = tvCancel;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
    this.viewDisconnectLine = viewDisconnectLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by hand after inflation; attachToParent true with a null parent makes
   * addView throw.
   */
  @NonNull
  public static DialogFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups are scoped to rootView, so ids such as tv_cancel resolve only within this tree, even
   * if other layouts use the same id.
   */
  @NonNull
  public static DialogFinishBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and reaches the throw below with id still
    // naming the failed lookup.
    missingId: {
      id = R.id.checkbox_finish;
      CheckBox checkboxFinish = rootView.findViewById(id);
      if (checkboxFinish == null) {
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

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_disconnect_line;
      View viewDisconnectLine = rootView.findViewById(id);
      if (viewDisconnectLine == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new DialogFinishBinding((ConstraintLayout) rootView, checkboxFinish, tvCancel, tvSure,
          tvTitle, viewDisconnectLine);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
