/*
 * Gives typed access to the join screen's fifteen child views under a LinearLayout root: four
 * FrameLayouts, seven ImageViews, two EditTexts, one TextView and one LinearLayout. Either inflate
 * overload builds the tree from the join layout and calls bind. bind looks up each child by ID in
 * declaration order and constructs the binding only after all fifteen are found. A missing child
 * makes bind throw a NullPointerException carrying the resource name of the first ID that failed,
 * so later lookups are never tried.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class JoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final FrameLayout frameName;

  @NonNull
  public final FrameLayout frameNum;

  @NonNull
  public final ImageView ivDeleteMeetname;

  @NonNull
  public final ImageView ivDeleteMeetnum;

  @NonNull
  public final ImageView ivLocalAudio;

  @NonNull
  public final ImageView ivLocalVideo;

  @NonNull
  public final ImageView ivMuteVideo;

  @NonNull
  public final ImageView ivSelect;

  /**
   * joinAddress and joinName are EditTexts, so reading their content through getText yields an
   * Editable, which must be converted with toString for a String value.
   */
  @NonNull
  public final EditText joinAddress;

  @NonNull
  public final ImageView joinBack;

  /**
   * joinBtn is typed as TextView, so any TextView subclass in the layout satisfies the lookup, but
   * only TextView methods are available without a cast.
   */
  @NonNull
  public final TextView joinBtn;

  @NonNull
  public final EditText joinName;

  @NonNull
  public final LinearLayout linearTools;

  private JoinBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flContent,
      @NonNull FrameLayout frameContainer, @NonNull FrameLayout frameName,
      @NonNull FrameLayout frameNum, @NonNull ImageView ivDeleteMeetname,
      @NonNull ImageView ivDeleteMeetnum, @NonNull ImageView ivLocalAudio,
      @NonNull ImageView ivLocalVideo, @NonNull ImageView ivMuteVideo, @NonNull ImageView ivSelect,
      @NonNull EditText joinAddress, @NonNull ImageView joinBack, @NonNull TextView joinBtn,
      @NonNull EditText joinName, @NonNull LinearLayout linearTools) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.frameContainer = frameContainer;
    this.frameName = frameName;
    this.frameNum = frameNum;
    this.ivDeleteMeetname = ivDeleteMeetname;
    this.ivDeleteMeetnum = ivDeleteMeetnum;
    this.ivLocalAudio = ivLocalAudio;
    this.ivLocalVideo = ivLocalVideo;
    this.ivMuteVideo = ivMuteVideo;
    this.ivSelect = ivSelect;
    this.joinAddress = joinAddress;
    this.joinBack = joinBack;
    this.joinBtn = joinBtn;
    this.joinName = joinName;
    this.linearTools = linearTools;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are not applied; use the three-argument
    // overload to inflate against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching, so attaching happens only through addView below; a
    // true flag with a null parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step sets id before calling findViewById, so when a lookup returns null the break
    // leaves id pointing at exactly that view. Example: if iv_local_audio is absent, the four
    // FrameLayouts and two delete icons are found, then the break skips the remaining eight
    // lookups and the message names iv_local_audio.
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.frame_name;
      FrameLayout frameName = rootView.findViewById(id);
      if (frameName == null) {
        break missingId;
      }

      id = R.id.frame_num;
      FrameLayout frameNum = rootView.findViewById(id);
      if (frameNum == null) {
        break missingId;
      }

      id = R.id.iv_delete_meetname;
      ImageView ivDeleteMeetname = rootView.findViewById(id);
      if (ivDeleteMeetname == null) {
        break missingId;
      }

      id = R.id.iv_delete_meetnum;
      ImageView ivDeleteMeetnum = rootView.findViewById(id);
      if (ivDeleteMeetnum == null) {
        break missingId;
      }

      id = R.id.iv_local_audio;
      ImageView ivLocalAudio = rootView.findViewById(id);
      if (ivLocalAudio == null) {
        break missingId;
      }

      id = R.id.iv_local_video;
      ImageView ivLocalVideo = rootView.findViewById(id);
      if (ivLocalVideo == null) {
        break missingId;
      }

      id = R.id.iv_mute_video;
      ImageView ivMuteVideo = rootView.findViewById(id);
      if (ivMuteVideo == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.join_address;
      EditText joinAddress = rootView.findViewById(id);
      if (joinAddress == null) {
        break missingId;
      }

      id = R.id.join_back;
      ImageView joinBack = rootView.findViewById(id);
      if (joinBack == null) {
        break missingId;
      }

      id = R.id.join_btn;
      TextView joinBtn = rootView.findViewById(id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.join_name;
      EditText joinName = rootView.findViewById(id);
      if (joinName == null) {
        break missingId;
      }

      id = R.id.linear_tools;
      LinearLayout linearTools = rootView.findViewById(id);
      if (linearTools == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another type
      // passes every ID check and then throws ClassCastException.
      return new JoinBinding((LinearLayout) rootView, flContent, frameContainer, frameName,
          frameNum, ivDeleteMeetname, ivDeleteMeetnum, ivLocalAudio, ivLocalVideo, ivMuteVideo,
          ivSelect, joinAddress, joinBack, joinBtn, joinName, linearTools);
    }
    // getResourceName gives the package:type/entry form of the ID; it throws
    // Resources.NotFoundException if the ID has no entry in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
