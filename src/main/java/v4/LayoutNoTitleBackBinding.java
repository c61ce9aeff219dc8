/*
 * Holds the back-button view of the back-bar layout and the click listener that subclasses store
 * through setClickListener.
 */
package v4;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.parser.ClickEventListener;

public abstract class LayoutNoTitleBackBinding extends ViewDataBinding {

  @NonNull
  public final ImageView backButton;

  /**
   * Null until setClickListener is called.
   */
  protected ClickEventListener mClickListener;

  protected LayoutNoTitleBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
  }

  public abstract void setClickListener(@Nullable ClickEventListener clickListener);
}
