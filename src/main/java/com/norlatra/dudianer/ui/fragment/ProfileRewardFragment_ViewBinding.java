/*
 * Fills ProfileRewardFragment's view fields by looking up each id inside the source view, after
 * the base binding has set up its own fields. Each required lookup fails at once if the view is
 * missing or has another type, and the quoted field name appears in that error. unbind nulls every
 * field it set and then lets the base class clear its own.
 */
package com.norlatra.dudianer.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.ui.base.BaseListFragment_ViewBinding;
import com.norlatra.dudianer.ui.widget.ProgressWheel;

public class ProfileRewardFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private ProfileRewardFragment target;

  @UiThread
  public ProfileRewardFragment_ViewBinding(ProfileRewardFragment target, View source) {
    // The base binding runs first, so the fields declared in the base list fragment are ready
    // before these are set.
    super(target, source);

    this.target = target;

    target.mProfileIncomeTotal = Utils.findRequiredViewAsType(source, R.id.profile_income_total, "field 'mProfileIncomeTotal'", TextView.class);
    target.mProfileCoinCount = Utils.findRequiredViewAsType(source, R.id.profile_coin_count, "field 'mProfileCoinCount'", TextView.class);
    target.mProfileIncomeBalance = Utils.findRequiredViewAsType(source, R.id.profile_income_balance, "field 'mProfileIncomeBalance'", TextView.class);
    target.mProfileIncomeAvatarLayout = Utils.findRequiredViewAsType(source, R.id.profile_income_avatar_layout, "field 'mProfileIncomeAvatarLayout'", LinearLayout.class);
    target.mTopView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListSwipeLayout = Utils.findRequiredViewAsType(source, R.id.list_swipeLayout, "field 'mListSwipeLayout'", SwipeRefreshLayout.class);
    target.mListProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'mListProgress'", ProgressWheel.class);
    target.mListRootView = Utils.findRequiredViewAsType(source, R.id.list_root_view, "field 'mListRootView'", FrameLayout.class);
    // mTopView and mBtnCoinGuide are looked up as plain Views, with no type check.
    target.mBtnCoinGuide = Utils.findRequiredView(source, R.id.btn_coin_guide, "field 'mBtnCoinGuide'");
  }

  @Override
  public void unbind() {
    ProfileRewardFragment target = this.target;
    // The target is cleared before any field, so a second unbind call fails with this exception
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileIncomeTotal = null;
    target.mProfileCoinCount = null;
    target.mProfileIncomeBalance = null;
    target.mProfileIncomeAvatarLayout = null;
    target.mTopView = null;
    target.mToolbar = null;
    target.mListSwipeLayout = null;
    target.mListProgress = null;
    target.mListRootView = null;
    target.mBtnCoinGuide = null;

    // The base fields are released last, after this class's own fields.
    super.unbind();
  }
}
