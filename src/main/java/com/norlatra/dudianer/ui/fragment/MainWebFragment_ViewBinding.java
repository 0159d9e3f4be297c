/*
 * Fills the fragment's four view fields from the inflated layout after the parent binding has set
 * its own. Each lookup is required, so a missing id or wrong view type throws when binding, naming
 * the field. unbind nulls the four fields and then calls the parent; a second unbind throws
 * IllegalStateException because target was already cleared.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.widget.BezelImageView;

public class MainWebFragment_ViewBinding extends Webfragment_ViewBinding {
  private MainWebFragment target;

  @UiThread
  public MainWebFragment_ViewBinding(MainWebFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mMainAvatar = Utils.findRequiredViewAsType(source, R.id.main_avatar, "field 'mMainAvatar'", BezelImageView.class);
    target.mMainSignInImg = Utils.findRequiredViewAsType(source, R.id.main_sign_in_img, "field 'mMainSignInImg'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSignInRedDot = Utils.findRequiredView(source, R.id.sign_in_red_dot, "field 'mSignInRedDot'");
  }

  @Override
  public void unbind() {
    MainWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainAvatar = null;
    target.mMainSignInImg = null;
    target.mToolbar = null;
    target.mSignInRedDot = null;

    super.unbind();
  }
}
