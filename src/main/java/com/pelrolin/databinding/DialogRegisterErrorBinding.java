/*
 * Declares the abstract data-binding type for dialog_register_error, with four view fields: a
 * LinearLayout and three TextViews. The concrete class beside it fills them. Each inflate and bind
 * overload without a component fetches DataBindingUtil.getDefaultComponent and forwards to its
 * component-taking twin. Those twins call into ViewDataBinding with the dialog_register_error
 * layout ID.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;

public abstract class DialogRegisterErrorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llCancelSure;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvTitle;

  /**
   * The protected constructor passes the component, root and local field count to ViewDataBinding
   * and stores the four views it is given.
   */
  protected DialogRegisterErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llCancelSure, TextView tvLogin, TextView tvRegister, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llCancelSure = llCancelSure;
    this.tvLogin = tvLogin;
    this.tvRegister = tvRegister;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogRegisterErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRegisterErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Unlike the view-binding classes here, attachToParent is handed straight to inflateInternal
    // along with the layout ID and component.
    return ViewDataBinding.<DialogRegisterErrorBinding>inflateInternal(inflater, R.layout.dialog_register_error, parent, attachToParent, component);
  }

  @NonNull
  public static DialogRegisterErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRegisterErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload fixes parent to null and attach to false, so the result is a detached tree.
    return ViewDataBinding.<DialogRegisterErrorBinding>inflateInternal(inflater, R.layout.dialog_register_error, null, false, component);
  }

  @NonNull
  public static DialogRegisterErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogRegisterErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is given this layout's ID, and its result is cast to this type.
    return (DialogRegisterErrorBinding)bind(component, view, R.layout.dialog_register_error);
  }
}
