/*
 * Binds a RelativeLayout root to nine required child views held as typed final fields. The static
 * bind method looks up each child by resource id in a fixed order, keeping the id it is checking
 * in a local. It then either builds the binding from all nine views or reports the first id it
 * could not find. The fields are set once in the private constructor.
 */
package v4;

import com.pelrolin.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ContentLayoutBinding {
  /**
   * The same view that was passed to bind, cast to RelativeLayout, and kept private.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order differs from the field order, so views must be passed by position as bind
   * does; two swapped arguments of the same type would still compile.
   */
  private ContentLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView actionText,
      @NonNull TextView subtitleText, @NonNull RelativeLayout contentLayout,
      @NonNull ImageView backButton, @NonNull ImageView closeButton, @NonNull ImageView iconImage,
      @NonNull Toolbar toolbar, @NonNull TextView titleText, @NonNull View divider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.actionText = actionText;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  @NonNull
  public static ContentLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup fails, it still holds the id that was missing.
    int id;
    // A failed lookup breaks out of this labeled block to the error path below; reaching the
    // return means all nine views were found.
    missingId: {
      id = R.id.TvTitle;
      // findChildViewById returns null when the id is not found under rootView, and that is the
      // only failure this block checks.
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.Tvcontent;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.fan;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.me_back;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.tl;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vi;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException here, not the missing-view error.
      return new ContentLayoutBinding((RelativeLayout) rootView, actionText, subtitleText,
          contentLayout, backButton, closeButton, iconImage, toolbar, titleText, divider);
    }
    // Example: if R.id.Tvcontent and R.id.fan are both absent, the block breaks at Tvcontent
    // first, so only that name is reported; getResourceName turns the int id into its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
