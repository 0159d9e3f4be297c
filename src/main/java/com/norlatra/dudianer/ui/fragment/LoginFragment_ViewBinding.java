/*
 * Looks up ten views in a layout and assigns them to fields of a LoginFragment, then sets those
 * fields back to null on unbind. The constructor fills each field through
 * Utils.findRequiredViewAsType, which throws when a view is missing or has another type. unbind
 * may run only once, because it clears the stored target and a second call throws.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.mLoginEtMobile = Utils.findRequiredViewAsType(source, R.id.login_et_mobile, "field 'mLoginEtMobile'", EditText.class);
    target.mLoginEtAuthcode = Utils.findRequiredViewAsType(source, R.id.login_et_authcode, "field 'mLoginEtAuthcode'", EditText.class);
    target.mLoginBtnAuthcode = Utils.findRequiredViewAsType(source, R.id.login_btn_authcode, "field 'mLoginBtnAuthcode'", Button.class);
    target.mLoginBtnLogin = Utils.findRequiredViewAsType(source, R.id.login_btn_login, "field 'mLoginBtnLogin'", Button.class);
    target.mLoginBody = Utils.findRequiredViewAsType(source, R.id.login_body, "field 'mLoginBody'", LinearLayout.class);
    target.mLoginRootLayout = Utils.findRequiredViewAsType(source, R.id.login_root_layout, "field 'mLoginRootLayout'", LinearLayout.class);
    target.mLoginIvCleanPhone = Utils.findRequiredViewAsType(source, R.id.login_iv_clean_phone, "field 'mLoginIvCleanPhone'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoginLogo = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'mLoginLogo'", ImageView.class);
    target.mLoginHeader = Utils.findRequiredViewAsType(source, R.id.login_header, "field 'mLoginHeader'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so
    // this binding stops referencing the fragment even while the fields are being reset.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field keeps the fragment from holding on to views of a layout that is
    // being torn down.
    target.mLoginEtMobile = null;
    target.mLoginEtAuthcode = null;
    target.mLoginBtnAuthcode = null;
    target.mLoginBtnLogin = null;
    target.mLoginBody = null;
    target.mLoginRootLayout = null;
    target.mLoginIvCleanPhone = null;
    target.mToolbar = null;
    target.mLoginLogo = null;
    target.mLoginHeader = null;
  }
}
