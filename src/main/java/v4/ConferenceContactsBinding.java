package v4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

/**
 * Binding for R.layout.conference_contacts: one department of the directory, its path and its rows.
 */
public final class ConferenceContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView departmentPath;

  @NonNull
  public final TextView pathText;

  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final RecyclerView contactList;

  private ConferenceContactsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backButton,
      @NonNull TextView clearButton,
      @NonNull TextView titleText,
      @NonNull TextView departmentPath,
      @NonNull TextView pathText,
      @NonNull RecyclerView contactsList,
      @NonNull RecyclerView contactList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.titleText = titleText;
    this.departmentPath = departmentPath;
    this.pathText = pathText;
    this.contactsList = contactsList;
    this.contactList = contactList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.conference_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConferenceContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      TextView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clear_button;
      TextView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.department_path;
      TextView departmentPath = rootView.findViewById(id);
      if (departmentPath == null) {
        break missingId;
      }

      id = R.id.path_text;
      TextView pathText = rootView.findViewById(id);
      if (pathText == null) {
        break missingId;
      }

      id = R.id.contacts_list;
      RecyclerView contactsList = rootView.findViewById(id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.contact_list;
      RecyclerView contactList = rootView.findViewById(id);
      if (contactList == null) {
        break missingId;
      }

      return new ConferenceContactsBinding((LinearLayout) rootView, backButton, clearButton, titleText, departmentPath, pathText, contactsList, contactList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
