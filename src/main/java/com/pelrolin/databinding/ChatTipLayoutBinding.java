/*
 * Inflates or wraps the R.layout.chat_tip_layout view tree and exposes its ConstraintLayout root
 * and two TextViews. Both inflate overloads go through bind, the only caller of the private
 * constructor, which resolves the two ids in order and throws a NullPointerException naming the
 * first one missing.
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

public final class ChatTipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvChatContent;

  @NonNull
  public final TextView tvChatName;

  private ChatTipLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvChatContent, @NonNull TextView tvChatName) {
    this.rootView = rootView;
    this.tvChatContent = tvChatContent;
    this.tvChatName = tvChatName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the returned view is the layout root; parent, if given, is used
    // only for layout params and for the optional addView.
    View root = inflater.inflate(R.layout.chat_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTipLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup; if tv_chat_content is missing, the first step breaks
      // and tv_chat_name is never searched.
      id = R.id.tv_chat_content;
      TextView tvChatContent = rootView.findViewById(id);
      if (tvChatContent == null) {
        break missingId;
      }

      id = R.id.tv_chat_name;
      TextView tvChatName = rootView.findViewById(id);
      if (tvChatName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new ChatTipLayoutBinding((ConstraintLayout) rootView, tvChatContent, tvChatName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
