/*
 * Binds the item_chat_local layout: a ConstraintLayout root with a content text view and a name
 * text view. Both inflate overloads lead to bind, which finds the two views by id and throws,
 * naming the first missing id, if either is not in the tree.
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

public final class ItemChatLocalBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the passed view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so bind is the only caller and has already checked both text views.
   */
  private ItemChatLocalBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvContent,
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
  public static ItemChatLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params built from its attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned view is the layout root. A non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.item_chat_local, parent, false);
    // A null parent with attachToParent true fails at this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatLocalBinding bind(@NonNull View rootView) {
    // Holds the id being searched, which the error message uses after a break.
    int id;
    missingId: {
      // tv_content is checked first, so if both views are missing, this is the id reported.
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

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ItemChatLocalBinding((ConstraintLayout) rootView, tvContent, tvName);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
