/*
 * Binds a RelativeLayout-rooted layout with a SeekBar, two ImageViews, two Buttons and three
 * TextViews to typed, non-null fields. Both inflate overloads build the tree and hand its root to
 * bind, which looks up the eight children by ID and passes them to the private constructor. bind
 * either returns a binding with every view set or throws on the first missing one.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class PlayerControllerBinding implements ViewBinding {
  /**
   * Private; getRoot returns it, and it is the very view bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar PlaybackProgressBar;

  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final Button btnPlayNext;

  /**
   * Declared as ImageView while the next and previous controls are Button, so the view with this
   * ID must be an ImageView or subclass.
   */
  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final Button btnPlayPre;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView videoName;

  /**
   * Private, so instances exist only after bind has checked each of the eight lookups against
   * null.
   */
  private PlayerControllerBinding(@NonNull RelativeLayout rootView,
      @NonNull SeekBar PlaybackProgressBar, @NonNull ImageView btnExit,
      @NonNull Button btnPlayNext, @NonNull ImageView btnPlayPause, @NonNull Button btnPlayPre,
      @NonNull TextView currentTime, @NonNull TextView totalTime, @NonNull TextView videoName) {
    this.rootView = rootView;
    this.PlaybackProgressBar = PlaybackProgressBar;
    this.btnExit = btnExit;
    this.btnPlayNext = btnPlayNext;
    this.btnPlayPause = btnPlayPause;
    this.btnPlayPre = btnPlayPre;
    this.currentTime = currentTime;
    this.totalTime = totalTime;
    this.videoName = videoName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's layout attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root, which bind needs; parent
    // only lends layout params.
    View root = inflater.inflate(R.layout.player_controller, parent, false);
    // Attaching with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControllerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.PlaybackProgressBar;
      // findViewById's result is cast to the declared type on assignment, so a view of an
      // unrelated class under this ID throws ClassCastException instead of reaching the null
      // check.
      SeekBar PlaybackProgressBar = rootView.findViewById(id);
      if (PlaybackProgressBar == null) {
        break missingId;
      }

      id = R.id.btn_exit;
      ImageView btnExit = rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_play_next;
      Button btnPlayNext = rootView.findViewById(id);
      if (btnPlayNext == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView btnPlayPause = rootView.findViewById(id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_play_pre;
      Button btnPlayPre = rootView.findViewById(id);
      if (btnPlayPre == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = rootView.findViewById(id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = rootView.findViewById(id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.video_name;
      TextView videoName = rootView.findViewById(id);
      if (videoName == null) {
        break missingId;
      }

      // Reached only when all eight views exist; the RelativeLayout cast can still throw
      // ClassCastException for a root of another type.
      return new PlayerControllerBinding((RelativeLayout) rootView, PlaybackProgressBar, btnExit,
          btnPlayNext, btnPlayPause, btnPlayPre, currentTime, totalTime, videoName);
    }
    // id is the ID whose lookup returned null, expanded by getResourceName to its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
