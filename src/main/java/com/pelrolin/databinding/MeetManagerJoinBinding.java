/*
 * Binds the LinearLayout root of R.layout.meet_manager_join to typed references for four child
 * views: a FrameLayout, an EditText, an ImageView and a TextView. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up each id in order and either builds the
 * instance or throws a NullPointerException naming the first id it could not find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * A view Binding class for the layout file R.layout.meet_manager_join.
 */
@SuppressWarnings("unused")
public final class MeetManagerJoinBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to LinearLayout by the cast there; it is returned unchanged
   * by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Typed EditText, so a view of another class under R.id.meetM_address makes the assignment in
   * bind throw ClassCastException before the null check is reached.
   */
  @NonNull
  public final EditText meetMAddress;

  @NonNull
  public final ImageView meetMBack;

  @NonNull
  public final TextView meetMOk;

  private MeetManagerJoinBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull EditText meetMAddress,
      @NonNull ImageView meetMBack, @NonNull TextView meetMOk) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.meetMAddress = meetMAddress;
    this.meetMBack = meetMBack;
    this.meetMOk = meetMOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetManagerJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetManagerJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and not parent. Attaching
    // happens on the next line, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.meet_manager_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetManagerJoinBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.meetM_address;
      EditText meetMAddress = rootView.findViewById(id);
      if (meetMAddress == null) {
        break missingId;
      }

      id = R.id.meetM_back;
      ImageView meetMBack = rootView.findViewById(id);
      if (meetMBack == null) {
        break missingId;
      }

      id = R.id.meetM_ok;
      TextView meetMOk = rootView.findViewById(id);
      if (meetMOk == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout.
      return new MeetManagerJoinBinding((LinearLayout) rootView, flContainer, meetMAddress,
          meetMBack, meetMOk);
    }
    // id holds the id whose lookup failed; e.g. if the first three views are found, this names
    // R.id.meetM_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
