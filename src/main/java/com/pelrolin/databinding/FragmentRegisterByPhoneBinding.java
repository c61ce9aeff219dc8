/*
 * Declares the binding for the fragment_register_by_phone layout: nine view references plus two
 * bindable variables, a click listener and a LoginInfoBindingModel. The setters are abstract, and
 * a concrete subclass stores the values and triggers rebinding; the getters here only return the
 * protected fields. Every inflate and bind overload leads into ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout id. When no component is given, they use DataBindingUtil's
 * default binding component.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;
import com.pelrolin.register.cloud.RegisterByPhoneFragment;
import com.pelrolin.vm.LoginInfoBindingModel;

abstract public class FragmentRegisterByPhoneBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDeletePhone;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final EditText loginPhoneNum;

  @NonNull
  public final EditText loginSms;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlSms;

  @NonNull
  public final TextView tvLoginMake;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSendSms;

  /**
   * Protected so the concrete setter can assign it; the binding pass reads it to build the views'
   * click listeners.
   */
  @Bindable
  protected RegisterByPhoneFragment.ClickListener mClickListener;

  @Bindable
  protected LoginInfoBindingModel mViewmodel;

  /**
   * _localFieldCount tells the base class how many observable slots to track; subclasses pass the
   * view references in exactly this parameter order.
   */
  protected FragmentRegisterByPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDeletePhone, ImageView loginBack, EditText loginPhoneNum, EditText loginSms,
      RelativeLayout rlPhone, RelativeLayout rlSms, TextView tvLoginMake, TextView tvNext,
      TextView tvSendSms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeletePhone = ivDeletePhone;
    this.loginBack = loginBack;
    this.loginPhoneNum = loginPhoneNum;
    this.loginSms = loginSms;
    this.rlPhone = rlPhone;
    this.rlSms = rlSms;
    this.tvLoginMake = tvLoginMake;
    this.tvNext = tvNext;
    this.tvSendSms = tvSendSms;
  }

  /**
   * Implementations store the listener in mClickListener and schedule a rebind, so the views pick
   * it up only on the next binding pass.
   */
  public abstract void setClickListener(@Nullable RegisterByPhoneFragment.ClickListener clickListener);

  @Nullable
  public RegisterByPhoneFragment.ClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setViewmodel(@Nullable LoginInfoBindingModel viewmodel);

  @Nullable
  public LoginInfoBindingModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentRegisterByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot behave as in LayoutInflater.inflate: with attachToRoot false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterByPhoneBinding>inflateInternal(inflater, R.layout.fragment_register_by_phone, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterByPhoneBinding>inflateInternal(inflater, R.layout.fragment_register_by_phone, null, false, component);
  }

  public static FragmentRegisterByPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterByPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_register_by_phone hierarchy; the base bind picks the
    // binding class by layout id, and the cast relies on that match.
    return (FragmentRegisterByPhoneBinding)bind(component, view, R.layout.fragment_register_by_phone);
  }
}
