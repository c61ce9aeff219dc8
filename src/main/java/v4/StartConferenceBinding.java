package v4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * Binding for R.layout.start_conference: the call-with-contacts screen, its fragment area and the bottom bar of chosen names.
 */
public final class StartConferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final TextView confirmView;

  private StartConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contentLayout,
      @NonNull LinearLayout bottomBar,
      @NonNull LinearLayout bottomLayout,
      @NonNull RecyclerView selectedList,
      @NonNull TextView resetButton,
      @NonNull RecyclerView contactList,
      @NonNull TextView confirmView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.bottomBar = bottomBar;
    this.bottomLayout = bottomLayout;
    this.selectedList = selectedList;
    this.resetButton = resetButton;
    this.contactList = contactList;
    this.confirmView = confirmView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartConferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartConferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = rootView.findViewById(id);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.reset_button;
      TextView resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.contact_list;
      RecyclerView contactList = rootView.findViewById(id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.confirm_view;
      TextView confirmView = rootView.findViewById(id);
      if (confirmView == null) {
        break missingId;
      }

      return new StartConferenceBinding((RelativeLayout) rootView, contentLayout, bottomBar, bottomLayout, selectedList, resetButton, contactList, confirmView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
