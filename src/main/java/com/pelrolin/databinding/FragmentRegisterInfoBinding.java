/*
 * Declares the binding for the fragment_register_info layout: nine views (three EditTexts, three
 * FrameLayouts and three TextViews) plus two bindable variables, a
 * RegisterInfoFragment.ClickListener and a LoginInfoBindingModel. The setters are abstract, so a
 * concrete subclass stores the values and schedules rebinding, while the getters here return the
 * protected fields. Each inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout id, using DataBindingUtil's default binding component when
 * none is passed.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;
import com.pelrolin.register.cloud.RegisterInfoFragment;
import com.pelrolin.vm.LoginInfoBindingModel;

abstract public class FragmentRegisterInfoBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCheckPwd;

  @NonNull
  public final EditText etNickName;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final FrameLayout flCheckPwd;

  @NonNull
  public final FrameLayout flNikeName;

  @NonNull
  public final FrameLayout flPwd;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvNotify;

  @NonNull
  public final TextView tvNotifyChild;

  /**
   * Protected so a concrete setter can assign it; the getter returns whatever was last stored
   * there, or null before any set.
   */
  @Bindable
  protected RegisterInfoFragment.ClickListener mClickListener;

  @Bindable
  protected LoginInfoBindingModel mViewmodel;

  /**
   * _localFieldCount sets how many observable slots the base class tracks; the view arguments must
   * arrive in exactly this order.
   */
  protected FragmentRegisterInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etCheckPwd, EditText etNickName, EditText etPwd, FrameLayout flCheckPwd,
      FrameLayout flNikeName, FrameLayout flPwd, TextView tvComplete, TextView tvNotify,
      TextView tvNotifyChild) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCheckPwd = etCheckPwd;
    this.etNickName = etNickName;
    this.etPwd = etPwd;
    this.flCheckPwd = flCheckPwd;
    this.flNikeName = flNikeName;
    this.flPwd = flPwd;
    this.tvComplete = tvComplete;
    this.tvNotify = tvNotify;
    this.tvNotifyChild = tvNotifyChild;
  }

  /**
   * Implementations store the value in mClickListener; the views see it only after the next
   * binding pass.
   */
  public abstract void setClickListener(@Nullable RegisterInfoFragment.ClickListener clickListener);

  @Nullable
  public RegisterInfoFragment.ClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setViewmodel(@Nullable LoginInfoBindingModel viewmodel);

  @Nullable
  public LoginInfoBindingModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentRegisterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot follow LayoutInflater.inflate: when attachToRoot is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterInfoBinding>inflateInternal(inflater, R.layout.fragment_register_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterInfoBinding>inflateInternal(inflater, R.layout.fragment_register_info, null, false, component);
  }

  public static FragmentRegisterInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_register_info hierarchy, since the base bind chooses
    // the binding class from the layout id and this cast depends on it.
    return (FragmentRegisterInfoBinding)bind(component, view, R.layout.fragment_register_info);
  }
}
