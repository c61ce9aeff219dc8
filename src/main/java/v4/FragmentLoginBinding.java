/*
 * Declares the typed view fields and bound variables for the fragment_login data-binding layout
 * and leaves applying the variables to a concrete subclass. The nine views are fixed at
 * construction. The presenter and view model live in protected fields that subclasses write
 * through the abstract setters and the getters return unchanged, null until set.
 */
package v4;

import com.pelrolin.R;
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

import app.login.LoginSmsBinding;
import register.cloud.RegisterByPhoneFragment;

public abstract class FragmentLoginBinding extends ViewDataBinding {

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final RelativeLayout phoneLayout;

  @NonNull
  public final RelativeLayout codeLayout;

  @NonNull
  public final TextView sendCodeText;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView tipText;

  protected RegisterByPhoneFragment.PhoneLocalScope mPresenter;

  protected LoginSmsBinding mViewModel;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for this binding;
   * views are taken by position in this parameter order.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, ImageView clearImage, EditText phoneEdit, EditText codeEdit,
      RelativeLayout phoneLayout, RelativeLayout codeLayout, TextView sendCodeText,
      TextView loginText, TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.clearImage = clearImage;
    this.phoneEdit = phoneEdit;
    this.codeEdit = codeEdit;
    this.phoneLayout = phoneLayout;
    this.codeLayout = codeLayout;
    this.sendCodeText = sendCodeText;
    this.loginText = loginText;
    this.tipText = tipText;
  }

  public abstract void setPresenter(@Nullable RegisterByPhoneFragment.PhoneLocalScope presenter);

  @Nullable
  public RegisterByPhoneFragment.PhoneLocalScope getPresenter() {
    return mPresenter;
  }

  public abstract void setViewModel(@Nullable LoginSmsBinding viewModel);

  @Nullable
  public LoginSmsBinding getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the library's default binding component, so both inflate forms produce the same layout.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the returned root is not added to any ViewGroup;
    // the caller must place getRoot() itself, and parent layout params are not applied.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }
}
