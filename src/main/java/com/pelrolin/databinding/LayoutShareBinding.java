/*
 * Gives typed access to the views of the share layout, whose root is a RelativeLayout. Both
 * inflate overloads build the tree and pass its root to bind. bind resolves each required child by
 * ID in a fixed order, then either returns a binding with every field set or throws, naming the
 * first ID it could not find. The root also fills the rlShare field, so the layout's root element
 * must be that RelativeLayout.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class LayoutShareBinding implements ViewBinding {
  /**
   * The root that bind received, cast to RelativeLayout; getRoot returns it so callers can place
   * the whole tree in a window or container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  /**
   * Same object as rootView, because bind casts the root rather than searching for it.
   */
  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvShareFile;

  @NonNull
  public final TextView tvSharePicture;

  @NonNull
  public final TextView tvShareScreen;

  @NonNull
  public final TextView tvShareWhiteBoard;

  private LayoutShareBinding(@NonNull RelativeLayout rootView, @NonNull View line1,
      @NonNull View line2, @NonNull View line3, @NonNull RelativeLayout rlShare,
      @NonNull TextView tvCancel, @NonNull TextView tvShareFile, @NonNull TextView tvSharePicture,
      @NonNull TextView tvShareScreen, @NonNull TextView tvShareWhiteBoard) {
    this.rootView = rootView;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.rlShare = rlShare;
    this.tvCancel = tvCancel;
    this.tvShareFile = tvShareFile;
    this.tvSharePicture = tvSharePicture;
    this.tvShareScreen = tvShareScreen;
    this.tvShareWhiteBoard = tvShareWhiteBoard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation has no container to build the root's layout parameters from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters for that container type.
    // Attaching is done separately below, so bind receives the inflated root rather than the
    // parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.layout_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // missing view; if line1 and line2 exist but line3 does not, the exception names line3.
    missingId: {
      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      RelativeLayout rlShare = (RelativeLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_share_file;
      TextView tvShareFile = rootView.findViewById(id);
      if (tvShareFile == null) {
        break missingId;
      }

      id = R.id.tv_share_picture;
      TextView tvSharePicture = rootView.findViewById(id);
      if (tvSharePicture == null) {
        break missingId;
      }

      id = R.id.tv_share_screen;
      TextView tvShareScreen = rootView.findViewById(id);
      if (tvShareScreen == null) {
        break missingId;
      }

      id = R.id.tv_share_white_board;
      TextView tvShareWhiteBoard = rootView.findViewById(id);
      if (tvShareWhiteBoard == null) {
        break missingId;
      }

      return new LayoutShareBinding((RelativeLayout) rootView, line1, line2, line3, rlShare,
          tvCancel, tvShareFile, tvSharePicture, tvShareScreen, tvShareWhiteBoard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
