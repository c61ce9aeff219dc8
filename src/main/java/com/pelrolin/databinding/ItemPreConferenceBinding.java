/*
 * Holds references to a pre-conference list item's close icon, head image and name text, all under
 * a RelativeLayout root. inflate creates the tree from the layout and calls bind. bind looks up
 * the three children in order (image_close, image_head, text_name) and stops at the first one that
 * is absent. The thrown NullPointerException names only that ID, so if both image_close and
 * text_name are missing, only image_close is reported.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class ItemPreConferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final TextView textName;

  private ItemPreConferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageClose, @NonNull ImageView imageHead, @NonNull TextView textName) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.imageHead = imageHead;
    this.textName = textName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent drops the root's layout params read from XML; the caller sets
    // them when placing the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pre_conference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreConferenceBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so after a break it holds exactly the ID that failed.
    missingId: {
      id = R.id.image_close;
      ImageView imageClose = rootView.findViewById(id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.image_head;
      ImageView imageHead = rootView.findViewById(id);
      if (imageHead == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views, which keeps every public field
      // non-null as annotated.
      return new ItemPreConferenceBinding((RelativeLayout) rootView, imageClose, imageHead,
          textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
