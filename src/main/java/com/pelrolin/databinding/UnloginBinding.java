/*
 * Wraps the unlogin layout, whose root must be a RelativeLayout, and exposes eleven views as final
 * fields: ten found by id and one that is the root itself. inflate produces the tree and bind
 * resolves it, throwing on the first id it cannot find.
 */
package com.pelrolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelrolin.R;

public final class UnloginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView btnVpn;

  @NonNull
  public final ImageView imageSetting;

  @NonNull
  public final LinearLayout llHint;

  @NonNull
  public final TextView registered;

  /**
   * Refers to the same RelativeLayout as rootView, so getRoot() and rl return the same object.
   */
  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvSetting;

  /**
   * Private and reached only from bind, which passes rootView twice: once as the root and once as
   * rl.
   */
  private UnloginBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull TextView btnVpn, @NonNull ImageView imageSetting, @NonNull LinearLayout llHint,
      @NonNull TextView registered, @NonNull RelativeLayout rl, @NonNull TextView textTitle,
      @NonNull TextView tvAppName, @NonNull TextView tvJoin, @NonNull TextView tvLogin,
      @NonNull TextView tvSetting) {
    this.rootView = rootView;
    this.background = background;
    this.btnVpn = btnVpn;
    this.imageSetting = imageSetting;
    this.llHint = llHint;
    this.registered = registered;
    this.rl = rl;
    this.textTitle = textTitle;
    this.tvAppName = tvAppName;
    this.tvJoin = tvJoin;
    this.tvLogin = tvLogin;
    this.tvSetting = tvSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnloginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnloginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // inflate returns the layout's root because attachToParent is forced to false here. Attaching
    // is a separate step, so the returned view is never the parent.
    View root = inflater.inflate(R.layout.unlogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnloginBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out with id still set to that lookup, so the exception names it.
    // For example, if background and btn_vpn exist but image_setting does not, the message names
    // image_setting and nothing later is searched.
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn_vpn;
      TextView btnVpn = rootView.findViewById(id);
      if (btnVpn == null) {
        break missingId;
      }

      id = R.id.image_setting;
      ImageView imageSetting = rootView.findViewById(id);
      if (imageSetting == null) {
        break missingId;
      }

      id = R.id.ll_hint;
      LinearLayout llHint = rootView.findViewById(id);
      if (llHint == null) {
        break missingId;
      }

      id = R.id.registered;
      TextView registered = rootView.findViewById(id);
      if (registered == null) {
        break missingId;
      }

      // Unlike the other fields, rl is not looked up. This cast runs in the middle of the
      // sequence, so a root that is not a RelativeLayout throws ClassCastException before
      // textTitle and the remaining ids are checked, even if some of them are missing.
      RelativeLayout rl = (RelativeLayout) rootView;

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_join;
      TextView tvJoin = rootView.findViewById(id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = rootView.findViewById(id);
      if (tvSetting == null) {
        break missingId;
      }

      return new UnloginBinding((RelativeLayout) rootView, background, btnVpn, imageSetting, llHint,
          registered, rl, textTitle, tvAppName, tvJoin, tvLogin, tvSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
