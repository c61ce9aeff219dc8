/*
 * Binds the create_live_limit_pop view tree: a divider view, a cancel text and three value texts
 * numbered 0 to 2, all found by ID under a LinearLayout root. inflate creates the tree and passes
 * it to bind. bind fills every field or throws on the first missing ID, so a returned instance has
 * no null views.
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

public final class CreateLiveLimitPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View type, so only the presence of limit_line is checked, not its class.
   */
  @NonNull
  public final View limitLine;

  @NonNull
  public final TextView limitPopCancel;

  /**
   * limitPopValue0 to limitPopValue2 are three separate fields found under three separate IDs,
   * looked up in index order.
   */
  @NonNull
  public final TextView limitPopValue0;

  @NonNull
  public final TextView limitPopValue1;

  @NonNull
  public final TextView limitPopValue2;

  private CreateLiveLimitPopBinding(@NonNull LinearLayout rootView, @NonNull View limitLine,
      @NonNull TextView limitPopCancel, @NonNull TextView limitPopValue0,
      @NonNull TextView limitPopValue1, @NonNull TextView limitPopValue2) {
    this.rootView = rootView;
    this.limitLine = limitLine;
    this.limitPopCancel = limitPopCancel;
    this.limitPopValue0 = limitPopValue0;
    this.limitPopValue1 = limitPopValue1;
    this.limitPopValue2 = limitPopValue2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateLiveLimitPopBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller must place getRoot() in a container or
    // window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateLiveLimitPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used only for layout params; attachToParent true
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.create_live_limit_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateLiveLimitPopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Order is line, cancel, value0, value1, value2. For example, if value1 and value2 are both
    // absent, id is left at limit_pop_value1.
    missingId: {
      id = R.id.limit_line;
      View limitLine = rootView.findViewById(id);
      if (limitLine == null) {
        break missingId;
      }

      id = R.id.limit_pop_cancel;
      TextView limitPopCancel = rootView.findViewById(id);
      if (limitPopCancel == null) {
        break missingId;
      }

      id = R.id.limit_pop_value0;
      TextView limitPopValue0 = rootView.findViewById(id);
      if (limitPopValue0 == null) {
        break missingId;
      }

      id = R.id.limit_pop_value1;
      TextView limitPopValue1 = rootView.findViewById(id);
      if (limitPopValue1 == null) {
        break missingId;
      }

      id = R.id.limit_pop_value2;
      TextView limitPopValue2 = rootView.findViewById(id);
      if (limitPopValue2 == null) {
        break missingId;
      }

      // The five found views go in constructor order, and the root must be a LinearLayout for the
      // cast.
      return new CreateLiveLimitPopBinding((LinearLayout) rootView, limitLine, limitPopCancel,
          limitPopValue0, limitPopValue1, limitPopValue2);
    }
    // The exception message ends with the missing ID's resource name, for example the
    // package:id/limit_pop_value1 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
