/*
 * Binds the views of the create_live_success layout, whose root must be a LinearLayout, to public
 * final fields. inflate builds the tree and forwards its root to bind. bind finds each required id
 * under that root and constructs the object only once all are present; otherwise it throws with
 * the name of the first missing id. The binding sets no listeners or text.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class CreateLiveSuccessBinding implements ViewBinding {
  /**
   * The same object bind received, after the cast in its return statement.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView createLiveContinue;

  @NonNull
  public final LinearLayout createLiveCopy;

  @NonNull
  public final TextView createLiveDetail;

  @NonNull
  public final TextView createLiveOver;

  @NonNull
  public final LinearLayout createLiveSms;

  @NonNull
  public final LinearLayout createLiveWechat;

  private CreateLiveSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView createLiveContinue, @NonNull LinearLayout createLiveCopy,
      @NonNull TextView createLiveDetail, @NonNull TextView createLiveOver,
      @NonNull LinearLayout createLiveSms, @NonNull LinearLayout createLiveWechat) {
    this.rootView = rootView;
    this.createLiveContinue = createLiveContinue;
    this.createLiveCopy = createLiveCopy;
    this.createLiveDetail = createLiveDetail;
    this.createLiveOver = createLiveOver;
    this.createLiveSms = createLiveSms;
    this.createLiveWechat = createLiveWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateLiveSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, a null parent makes addView throw NullPointerException. With false,
   * parent may be null, or it only lends LayoutParams to the root.
   */
  @NonNull
  public static CreateLiveSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root, so bind searches the right tree.
    View root = inflater.inflate(R.layout.create_live_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, from create_live_continue to create_live_wechat. id always holds
   * the current one, so the error path can name it.
   */
  @NonNull
  public static CreateLiveSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.create_live_continue;
      // An ImageView is required here. A view of another class with this id fails the implicit
      // cast rather than the null check.
      ImageView createLiveContinue = rootView.findViewById(id);
      if (createLiveContinue == null) {
        break missingId;
      }

      id = R.id.create_live_copy;
      LinearLayout createLiveCopy = rootView.findViewById(id);
      if (createLiveCopy == null) {
        break missingId;
      }

      id = R.id.create_live_detail;
      TextView createLiveDetail = rootView.findViewById(id);
      if (createLiveDetail == null) {
        break missingId;
      }

      id = R.id.create_live_over;
      TextView createLiveOver = rootView.findViewById(id);
      if (createLiveOver == null) {
        break missingId;
      }

      id = R.id.create_live_sms;
      LinearLayout createLiveSms = rootView.findViewById(id);
      if (createLiveSms == null) {
        break missingId;
      }

      id = R.id.create_live_wechat;
      LinearLayout createLiveWechat = rootView.findViewById(id);
      if (createLiveWechat == null) {
        break missingId;
      }

      // The LinearLayout cast is the only check on the root's type; any other root throws
      // ClassCastException.
      return new CreateLiveSuccessBinding((LinearLayout) rootView, createLiveContinue,
          createLiveCopy, createLiveDetail, createLiveOver, createLiveSms, createLiveWechat);
    }
    // Example: if create_live_copy is absent, the block is left right after its lookup with id
    // equal to R.id.create_live_copy, and the later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
