/*
 * Declares the binding for layout_no_title_back: the ivBack view plus a bindable click listener,
 * with the listener's setter left to a concrete subclass. Every inflate and bind overload ends in
 * the data-binding library's inflateInternal or bind, called with this layout's id and with the
 * default component unless one is passed. The library therefore decides which concrete instance is
 * returned.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;
import com.pelrolin.parser.ClickEventListener;

public abstract class LayoutNoTitleBackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @Bindable
  protected ClickEventListener mClickListener;

  protected LayoutNoTitleBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
  }

  /**
   * An implementation must store the listener and schedule a rebind, so that ivBack's click
   * handler follows the new value.
   */
  public abstract void setClickListener(@Nullable ClickEventListener clickListener);

  @Nullable
  public ClickEventListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static LayoutNoTitleBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so any binding adapters registered there apply to this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNoTitleBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutNoTitleBackBinding>inflateInternal(inflater, R.layout.layout_no_title_back, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNoTitleBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNoTitleBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutNoTitleBackBinding>inflateInternal(inflater, R.layout.layout_no_title_back, null, false, component);
  }

  public static LayoutNoTitleBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNoTitleBackBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning this layout's binding for a view inflated from
    // layout_no_title_back.
    return (LayoutNoTitleBackBinding)bind(component, view, R.layout.layout_no_title_back);
  }
}
