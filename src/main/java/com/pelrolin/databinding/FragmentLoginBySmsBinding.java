/*
 * Abstract data-binding class for the SMS login layout. It holds final references to eleven views
 * of fragment_login_by_sms and two bindable variables, a view model and a click listener, whose
 * setters a subclass supplies. The static inflate and bind methods build an instance either by
 * inflating that layout or by wrapping a view that already holds it. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated overloads that take one,
 * and those call into ViewDataBinding.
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

import com.pelrolin.LoginBySmsFragment;
import com.pelrolin.R;
import com.pelrolin.vm.LoginInfoBindingModel;

public abstract class FragmentLoginBySmsBinding extends ViewDataBinding {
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
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginMake;

  @NonNull
  public final TextView tvNotifyContent;

  @NonNull
  public final TextView tvSendSms;

  @NonNull
  public final TextView tvUserLogin;

  /**
   * Returned unchanged by getViewmodel, so it reads null until a setter has stored a value.
   */
  @Bindable
  protected LoginInfoBindingModel mViewmodel;

  @Bindable
  protected LoginBySmsFragment.ViewListener mClickListener;

  /**
   * _localFieldCount goes straight to ViewDataBinding with the root. The views are stored
   * unchanged, so a subclass must pass them in exactly this parameter order.
   */
  protected FragmentLoginBySmsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDeletePhone, ImageView loginBack, EditText loginPhoneNum, EditText loginSms,
      RelativeLayout rlPhone, RelativeLayout rlSms, TextView tvLogin, TextView tvLoginMake,
      TextView tvNotifyContent, TextView tvSendSms, TextView tvUserLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeletePhone = ivDeletePhone;
    this.loginBack = loginBack;
    this.loginPhoneNum = loginPhoneNum;
    this.loginSms = loginSms;
    this.rlPhone = rlPhone;
    this.rlSms = rlSms;
    this.tvLogin = tvLogin;
    this.tvLoginMake = tvLoginMake;
    this.tvNotifyContent = tvNotifyContent;
    this.tvSendSms = tvSendSms;
    this.tvUserLogin = tvUserLogin;
  }

  /**
   * The subclass stores the value in mViewmodel and schedules a rebind; the getter below only
   * reads the field.
   */
  public abstract void setViewmodel(@Nullable LoginInfoBindingModel viewmodel);

  @Nullable
  public LoginInfoBindingModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setClickListener(@Nullable LoginBySmsFragment.ViewListener clickListener);

  @Nullable
  public LoginBySmsFragment.ViewListener getClickListener() {
    return mClickListener;
  }

  /**
   * attachToRoot follows the usual LayoutInflater meaning: when true, the inflated layout is added
   * to root.
   */
  @NonNull
  public static FragmentLoginBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBySmsBinding>inflateInternal(inflater, R.layout.fragment_login_by_sms, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, through the overload below.
   */
  @NonNull
  public static FragmentLoginBySmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBySmsBinding>inflateInternal(inflater, R.layout.fragment_login_by_sms, null, false, component);
  }

  /**
   * Wraps a view that already holds the fragment_login_by_sms layout. The cast in the overload
   * below assumes the binding made for that layout is of this type.
   */
  public static FragmentLoginBySmsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBySmsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLoginBySmsBinding)bind(component, view, R.layout.fragment_login_by_sms);
  }
}
