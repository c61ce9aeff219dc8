/*
 * Declares the typed view fields and bound variables for the fragment_register data-binding layout
 * and leaves applying the variables to a concrete subclass. The nine views are fixed in the
 * constructor. The presenter and view model sit in protected fields that subclasses set through
 * the abstract setters and the getters return as they are, null until set.
 */
package v4;

import com.pelrolin.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.login.LoginSmsBinding;
import register.cloud.RegisterInfoFragment;

public abstract class FragmentRegisterBinding extends ViewDataBinding {

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final FrameLayout phoneLayout;

  @NonNull
  public final FrameLayout codeLayout;

  @NonNull
  public final FrameLayout passwordLayout;

  @NonNull
  public final TextView sendCodeText;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final TextView tipText;

  protected RegisterInfoFragment.ClickListener mPresenter;

  protected LoginSmsBinding mViewModel;

  /**
   * Views are taken by position, so a subclass must pass each one in this parameter order;
   * _localFieldCount sets how many observable slots the base class tracks.
   */
  protected FragmentRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText phoneEdit, EditText codeEdit, EditText passwordEdit, FrameLayout phoneLayout,
      FrameLayout codeLayout, FrameLayout passwordLayout, TextView sendCodeText,
      TextView registerText, TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneEdit = phoneEdit;
    this.codeEdit = codeEdit;
    this.passwordEdit = passwordEdit;
    this.phoneLayout = phoneLayout;
    this.codeLayout = codeLayout;
    this.passwordLayout = passwordLayout;
    this.sendCodeText = sendCodeText;
    this.registerText = registerText;
    this.tipText = tipText;
  }

  public abstract void setPresenter(@Nullable RegisterInfoFragment.ClickListener presenter);

  @Nullable
  public RegisterInfoFragment.ClickListener getPresenter() {
    return mPresenter;
  }

  public abstract void setViewModel(@Nullable LoginSmsBinding viewModel);

  @Nullable
  public LoginSmsBinding getViewModel() {
    return mViewModel;
  }

  /**
   * Delegates to the two-argument form with the library's default component.
   */
  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates fragment_register with no parent and no attach, so the caller must add the returned
    // binding's root to its container.
    return ViewDataBinding.<FragmentRegisterBinding>inflateInternal(inflater, R.layout.fragment_register, null, false, component);
  }
}
