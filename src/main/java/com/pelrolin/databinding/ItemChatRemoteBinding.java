/*
 * Binds the item_chat_remote layout: a ConstraintLayout root with tv_content and tv_name text
 * views. The inflate overloads inflate the layout and hand its root to bind. bind finds both views
 * by id and returns the binding, or throws with the first missing id's name.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ItemChatRemoteBinding implements ViewBinding {
  /**
   * Root view, reached through getRoot. Typed ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so instances exist only after bind has found both text views.
   */
  private ItemChatRemoteBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvContent,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root for bind. The parent,
    // if present, only provides layout params.
    View root = inflater.inflate(R.layout.item_chat_remote, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatRemoteBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Searched first, so a layout missing both views reports tv_content.
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Fails with ClassCastException if bind is given a view that is not a ConstraintLayout.
      return new ItemChatRemoteBinding((ConstraintLayout) rootView, tvContent, tvName);
    }
    // getResourceName gives the readable name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
