/*
 * Holds typed references to the ConstraintLayout root of dialog_meet_info and to seven views found
 * under it: a nested ConstraintLayout and six TextViews. Callers get an instance from inflate,
 * which inflates the layout and hands the tree to bind, or they call bind on a view tree that is
 * already inflated. bind resolves every view by ID and throws as soon as one is absent. Every
 * public field is therefore non-null once an instance exists.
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

public final class DialogMeetInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout designBottomSheet;

  @NonNull
  public final TextView tvCopyInfo;

  @NonNull
  public final TextView tvMeetNameInfo;

  @NonNull
  public final TextView tvMeetNumInfo;

  @NonNull
  public final TextView tvMeetPwdInfo;

  @NonNull
  public final TextView tvMeetShareContent;

  @NonNull
  public final TextView tvMeetShareInfo;

  /**
   * The constructor is private, so instances come only from bind, after each view has been found.
   */
  private DialogMeetInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout designBottomSheet, @NonNull TextView tvCopyInfo,
      @NonNull TextView tvMeetNameInfo, @NonNull TextView tvMeetNumInfo,
      @NonNull TextView tvMeetPwdInfo, @NonNull TextView tvMeetShareContent,
      @NonNull TextView tvMeetShareInfo) {
    this.rootView = rootView;
    this.designBottomSheet = designBottomSheet;
    this.tvCopyInfo = tvCopyInfo;
    this.tvMeetNameInfo = tvMeetNameInfo;
    this.tvMeetNumInfo = tvMeetNumInfo;
    this.tvMeetPwdInfo = tvMeetPwdInfo;
    this.tvMeetShareContent = tvMeetShareContent;
    this.tvMeetShareInfo = tvMeetShareInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMeetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMeetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The tree is always inflated detached, with
    // parent only supplying layout parameters, and is added by hand when requested. Passing true
    // with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_meet_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMeetInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching. When a lookup returns null, the break leaves
    // id holding the missing ID for the message below. Lookups run in field order, so only the
    // first absent view is reported. For example, if tv_meet_num_info is missing, tv_meet_pwd_info
    // and later IDs are never searched.
    missingId: {
      id = R.id.design_bottom_sheet;
      ConstraintLayout designBottomSheet = rootView.findViewById(id);
      if (designBottomSheet == null) {
        break missingId;
      }

      id = R.id.tv_copy_info;
      TextView tvCopyInfo = rootView.findViewById(id);
      if (tvCopyInfo == null) {
        break missingId;
      }

      id = R.id.tv_meet_name_info;
      TextView tvMeetNameInfo = rootView.findViewById(id);
      if (tvMeetNameInfo == null) {
        break missingId;
      }

      id = R.id.tv_meet_num_info;
      TextView tvMeetNumInfo = rootView.findViewById(id);
      if (tvMeetNumInfo == null) {
        break missingId;
      }

      id = R.id.tv_meet_pwd_info;
      TextView tvMeetPwdInfo = rootView.findViewById(id);
      if (tvMeetPwdInfo == null) {
        break missingId;
      }

      id = R.id.tv_meet_share_content;
      TextView tvMeetShareContent = rootView.findViewById(id);
      if (tvMeetShareContent == null) {
        break missingId;
      }

      id = R.id.tv_meet_share_info;
      TextView tvMeetShareInfo = rootView.findViewById(id);
      if (tvMeetShareInfo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a ConstraintLayout.
      return new DialogMeetInfoBinding((ConstraintLayout) rootView, designBottomSheet, tvCopyInfo,
          tvMeetNameInfo, tvMeetNumInfo, tvMeetPwdInfo, tvMeetShareContent, tvMeetShareInfo);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It throws
    // Resources.NotFoundException if the ID is unknown to the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
