/*
 * Binds the item_chat_system_notify layout, which exposes a ConstraintLayout root and a single
 * tv_content text view. The inflate overloads pass the inflated root to bind, which looks up that
 * one view and throws with its id's name if it is absent.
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

public final class ItemChatSystemNotifyBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the passed view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  /**
   * Private, so only bind creates instances, after finding tv_content.
   */
  private ItemChatSystemNotifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatSystemNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes do not become layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatSystemNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root that bind needs.
    View root = inflater.inflate(R.layout.item_chat_system_notify, parent, false);
    // A null parent with attachToParent true fails at this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatSystemNotifyBinding bind(@NonNull View rootView) {
    // With a single lookup, id can only hold tv_content when the throw is reached.
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      // Throws ClassCastException if bind receives a view that is not a ConstraintLayout.
      return new ItemChatSystemNotifyBinding((ConstraintLayout) rootView, tvContent);
    }
    // Resolves the id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
