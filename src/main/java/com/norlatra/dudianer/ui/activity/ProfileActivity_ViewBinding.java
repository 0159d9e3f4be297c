/*
 * Assigns eleven view fields of a ProfileActivity in the constructor and sets them back to null in
 * a(). Each field gets the result of a_2.a, called with the source view, a layout id and a label
 * naming that field. The constructor stores the target so a() later clears that same object, and
 * a() can run only once per binding.
 */
package com.norlatra.dudianer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.widget.BezelImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by a(), so null here means the bindings are already cleared.
   */
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.mProfileAvatar = a_2.a(source, R.id.profile_avatar, "field 'mProfileAvatar'", BezelImageView.class);
    target.mProfileUsername = a_2.a(source, R.id.profile_username, "field 'mProfileUsername'", TextView.class);
    target.mProfileCoinNumText = a_2.a(source, R.id.profile_coin_num_text, "field 'mProfileCoinNumText'", TextView.class);
    // Unlike every other call here, this one passes no view class.
    target.mTopView = a_2.a(source, R.id.top_view, "field 'mTopView'");
    target.mToolbar = a_2.a(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProfileBanlanceLayout = a_2.a(source, R.id.profile_banlance_layout, "field 'mProfileBanlanceLayout'", LinearLayout.class);
    target.mProfileKnackLayout = a_2.a(source, R.id.profile_knack_layout, "field 'mProfileKnackLayout'", LinearLayout.class);
    target.mProfileContactImage = a_2.a(source, R.id.profile_contact_image, "field 'mProfileContactImage'", AppCompatImageView.class);
    target.mProfileContactLayout = a_2.a(source, R.id.profile_contact_layout, "field 'mProfileContactLayout'", RelativeLayout.class);
    target.mProfileAvatarLayout = a_2.a(source, R.id.profile_avatar_layout, "field 'mProfileAvatarLayout'", LinearLayout.class);
    target.mProfileLogout = a_2.a(source, R.id.profile_logout, "field 'mProfileLogout'", TextView.class);
  }

  // Unbinds: clears all bound views from the target.
  @Override
  @CallSuper
  public void a() {
    ProfileActivity target = this.target;
    // The local copy is taken and the field cleared before any view is nulled, so a second a()
    // call fails this check and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same eleven fields the constructor assigned, so a field added there must also
    // be nulled here.
    target.mProfileAvatar = null;
    target.mProfileUsername = null;
    target.mProfileCoinNumText = null;
    target.mTopView = null;
    target.mToolbar = null;
    target.mProfileBanlanceLayout = null;
    target.mProfileKnackLayout = null;
    target.mProfileContactImage = null;
    target.mProfileContactLayout = null;
    target.mProfileAvatarLayout = null;
    target.mProfileLogout = null;
  }
}
