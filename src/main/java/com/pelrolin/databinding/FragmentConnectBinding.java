/*
 * Binds the fragment_connect layout into a holder with typed final fields: a RelativeLayout root
 * holding eight required views, among them two EditTexts and a RippleView. Both inflate overloads
 * inflate that layout and delegate to bind, and bind can also be called on a tree inflated
 * elsewhere. bind looks up each id in order. It then either constructs the holder, with the root
 * cast to RelativeLayout, or throws a NullPointerException naming the first missing id.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;
import com.pelrolin.widget.RippleView;

public final class FragmentConnectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RippleView, so the view with id btn_scan in the layout must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RippleView btnScan;

  @NonNull
  public final TextView btnSure;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView imageBack;

  /**
   * Kept as a plain View, so a view of any class with id line is accepted without a cast failure.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout rlCode;

  @NonNull
  public final RelativeLayout rlName;

  private FragmentConnectBinding(@NonNull RelativeLayout rootView, @NonNull RippleView btnScan,
      @NonNull TextView btnSure, @NonNull EditText editCode, @NonNull EditText editName,
      @NonNull ImageView imageBack, @NonNull View line, @NonNull RelativeLayout rlCode,
      @NonNull RelativeLayout rlName) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.btnSure = btnSure;
    this.editCode = editCode;
    this.editName = editName;
    this.imageBack = imageBack;
    this.line = line;
    this.rlCode = rlCode;
    this.rlName = rlName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so inflation can build layout params for the root, but attaching is left to
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing: btn_scan
      // is checked first and rl_name last.
      id = R.id.btn_scan;
      RippleView btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      TextView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.edit_code;
      EditText editCode = rootView.findViewById(id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = rootView.findViewById(id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rl_code;
      RelativeLayout rlCode = rootView.findViewById(id);
      if (rlCode == null) {
        break missingId;
      }

      id = R.id.rl_name;
      RelativeLayout rlName = rootView.findViewById(id);
      if (rlName == null) {
        break missingId;
      }

      // Example: if every id is present but the root is a LinearLayout, all eight lookups pass and
      // this cast throws ClassCastException instead of the missing-view NullPointerException.
      return new FragmentConnectBinding((RelativeLayout) rootView, btnScan, btnSure, editCode,
          editName, imageBack, line, rlCode, rlName);
    }
    // The exception is a NullPointerException even though no null is dereferenced, so code that
    // handles a missing view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
