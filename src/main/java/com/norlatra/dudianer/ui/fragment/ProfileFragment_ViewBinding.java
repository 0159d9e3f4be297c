/*
 * Connects ProfileFragment's annotated fields to views found under a given root and wires two
 * click targets to the fragment's handler methods; unbind undoes all of it. The constructor must
 * run before the fragment touches any bound field. After unbind every field is null again, which
 * is why the fragment's asynchronous callbacks check for null views. unbind works only once: a
 * second call finds target already null and throws IllegalStateException.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.widget.BezelImageView;

/**
 * Implements Unbinder so that the fragment can keep this object and release the views when its
 * view goes away.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, which marks the binding as cleared.
   */
  private ProfileFragment target;

  /**
   * Kept only so that unbind can remove the click listener this constructor set.
   */
  private View viewSubscribeCountRoot;

  /**
   * Kept for the same reason, for the follower-count root.
   */
  private View viewFanCountRoot;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or a view of the wrong class fails here. The quoted
    // description names the field in the error.
    target.mProfileAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'mProfileAvatar'", BezelImageView.class);
    target.mProfileUsername = Utils.findRequiredViewAsType(source, R.id.profile_username, "field 'mProfileUsername'", TextView.class);
    target.mTopView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProfileWalletLayout = Utils.findRequiredView(source, R.id.profile_wallet_layout, "field 'mProfileWalletLayout'");
    target.mProfileContactImage = Utils.findRequiredViewAsType(source, R.id.profile_contact_image, "field 'mProfileContactImage'", AppCompatImageView.class);
    target.mProfileContactLayout = Utils.findRequiredViewAsType(source, R.id.profile_contact_layout, "field 'mProfileContactLayout'", RelativeLayout.class);
    target.mProfileAvatarLayout = Utils.findRequiredViewAsType(source, R.id.profile_avatar_layout, "field 'mProfileAvatarLayout'", RelativeLayout.class);
    target.mProfileNews = Utils.findRequiredViewAsType(source, R.id.profile_news, "field 'mProfileNews'", AppCompatImageView.class);
    target.mProfileWorksLayout = Utils.findRequiredView(source, R.id.profile_works_layout, "field 'mProfileWorksLayout'");
    target.contactUsContentTv = Utils.findRequiredViewAsType(source, R.id.contact_us_content, "field 'contactUsContentTv'", AppCompatTextView.class);
    target.mAvatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'mAvatarLayout'", FrameLayout.class);
    target.mEditAvatar = Utils.findRequiredViewAsType(source, R.id.edit_avatar, "field 'mEditAvatar'", ImageView.class);
    target.mProfileRecruitLayout = Utils.findRequiredView(source, R.id.profile_recruit_layout, "field 'mProfileRecruitLayout'");
    target.mContactUsTitle = Utils.findRequiredViewAsType(source, R.id.contact_us_title, "field 'mContactUsTitle'", AppCompatTextView.class);
    target.mHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_recyclerview, "field 'mHistoryRecyclerView'", RecyclerView.class);
    target.mProfileSettingLayout = Utils.findRequiredView(source, R.id.profile_setting_layout, "field 'mProfileSettingLayout'");
    target.mHistoryItemLayout = Utils.findRequiredView(source, R.id.profile_read_history, "field 'mHistoryItemLayout'");
    target.mSubscribeCount = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_count, "field 'mSubscribeCount'", TextView.class);
    target.mFanCount = Utils.findRequiredViewAsType(source, R.id.tv_fan_count, "field 'mFanCount'", TextView.class);
    // The description names the target method, so a missing view is reported against the handler
    // it was meant to trigger.
    view = Utils.findRequiredView(source, R.id.subscribe_count_root, "method 'startSubscribePage'");
    viewSubscribeCountRoot = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap opens the subscribe page
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startSubscribePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.fan_count_root, "method 'startFansPage'");
    viewFanCountRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFansPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // Guards against a double unbind; the fields were already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileAvatar = null;
    target.mProfileUsername = null;
    target.mTopView = null;
    target.mToolbar = null;
    target.mProfileWalletLayout = null;
    target.mProfileContactImage = null;
    target.mProfileContactLayout = null;
    target.mProfileAvatarLayout = null;
    target.mProfileNews = null;
    target.mProfileWorksLayout = null;
    target.contactUsContentTv = null;
    target.mAvatarLayout = null;
    target.mEditAvatar = null;
    target.mProfileRecruitLayout = null;
    target.mContactUsTitle = null;
    target.mHistoryRecyclerView = null;
    target.mProfileSettingLayout = null;
    target.mHistoryItemLayout = null;
    target.mSubscribeCount = null;
    target.mFanCount = null;

    // Removing the listeners stops the views from holding handlers that still reach the fragment.
    viewSubscribeCountRoot.setOnClickListener(null);
    viewSubscribeCountRoot = null;
    viewFanCountRoot.setOnClickListener(null);
    viewFanCountRoot = null;
  }
}
