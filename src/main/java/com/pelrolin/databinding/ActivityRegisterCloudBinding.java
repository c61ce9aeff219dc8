/*
 * Declares the abstract data-binding type for the activity_register_cloud layout, with one
 * FrameLayout field named container. Its static inflate and bind overloads route through
 * ViewDataBinding. The overloads without a component use DataBindingUtil's default component,
 * while the deprecated overloads accept an explicit one. A concrete subclass supplies the binding
 * logic.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;

public abstract class ActivityRegisterCloudBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track. The container view
   * is stored before any subclass logic runs.
   */
  protected ActivityRegisterCloudBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static ActivityRegisterCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers that do not supply one get the same path as the
    // deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout ID and lets the data-binding library create the concrete
    // binding for that layout.
    return ViewDataBinding.<ActivityRegisterCloudBinding>inflateInternal(inflater, R.layout.activity_register_cloud, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false means the root is returned unattached.
    return ViewDataBinding.<ActivityRegisterCloudBinding>inflateInternal(inflater, R.layout.activity_register_cloud, null, false, component);
  }

  public static ActivityRegisterCloudBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterCloudBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind(component, view, layoutId) from ViewDataBinding maps the view to the binding
    // for activity_register_cloud. The result is cast to this type.
    return (ActivityRegisterCloudBinding)bind(component, view, R.layout.activity_register_cloud);
  }
}
