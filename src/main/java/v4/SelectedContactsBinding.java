package v4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * Binding for R.layout.selected_contacts: the people a call goes to and the button that starts it.
 */
public final class SelectedContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView callButton;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final RecyclerView selectedList;

  private SelectedContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout panelLayout,
      @NonNull TextView backButton,
      @NonNull TextView callButton,
      @NonNull TextView actionButton,
      @NonNull RecyclerView contactsList,
      @NonNull RecyclerView selectedList) {
    this.rootView = rootView;
    this.panelLayout = panelLayout;
    this.backButton = backButton;
    this.callButton = callButton;
    this.actionButton = actionButton;
    this.contactsList = contactsList;
    this.selectedList = selectedList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.selected_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.panel_layout;
      ConstraintLayout panelLayout = rootView.findViewById(id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.call_button;
      TextView callButton = rootView.findViewById(id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.contacts_list;
      RecyclerView contactsList = rootView.findViewById(id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = rootView.findViewById(id);
      if (selectedList == null) {
        break missingId;
      }

      return new SelectedContactsBinding((ConstraintLayout) rootView, panelLayout, backButton, callButton, actionButton, contactsList, selectedList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
