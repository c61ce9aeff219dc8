package v4;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.LoginBySmsFragment;
import com.pelrolin.R;

import app.login.LoginSmsBinding;

/**
 * Exposes the SMS login layout's views as final fields, plus listener and model variables; the
 * subclass supplies the binding logic.
 */
public abstract class LoginBySmsBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etPassword;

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

  protected LoginBySmsFragment.ViewListener mListener;

  protected LoginSmsBinding mModel;

  /**
   * Parameter order must match the order in which the subclass passes views from its bindings
   * array, or fields receive the wrong views.
   */
  protected LoginBySmsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClear, ImageView loginBack, EditText etPhone, EditText etPassword,
      RelativeLayout rlPhone, RelativeLayout rlSms, TextView tvLogin, TextView tvLoginMake,
      TextView tvNotifyContent, TextView tvSendSms, TextView tvUserLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClear = ivClear;
    this.loginBack = loginBack;
    this.etPhone = etPhone;
    this.etPassword = etPassword;
    this.rlPhone = rlPhone;
    this.rlSms = rlSms;
    this.tvLogin = tvLogin;
    this.tvLoginMake = tvLoginMake;
    this.tvNotifyContent = tvNotifyContent;
    this.tvSendSms = tvSendSms;
    this.tvUserLogin = tvUserLogin;
  }

  public abstract void setListener(@Nullable LoginBySmsFragment.ViewListener listener);

  @Nullable
  public LoginBySmsFragment.ViewListener getListener() {
    return mListener;
  }

  public abstract void setModel(@Nullable LoginSmsBinding model);

  @Nullable
  public LoginSmsBinding getModel() {
    return mModel;
  }

  @NonNull
  public static LoginBySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component set on DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<LoginBySmsBinding>inflateInternal(inflater, R.layout.login_by_sms, null, false, component);
  }
}
