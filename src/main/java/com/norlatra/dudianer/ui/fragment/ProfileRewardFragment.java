/*
 * Shows the wallet screen. A header holds the user's reward count and a balance line whose tail
 * opens a cash-out web page. Below it sits an income list, which the base list fragment loads and
 * shows through AccountFeedPresenter and IncomeAdapter. onActivityCreated first makes room in the
 * header for the status bar and then fills it through setupHeader. initImmersionBar replaces the
 * host activity's immersion bar with one tied to this fragment's top view.
 */
package com.norlatra.dudianer.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.loader.AccountFeedPresenter;
import com.norlatra.dudianer.model.bean.AccountFeed;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.adapter.IncomeAdapter;
import com.norlatra.dudianer.ui.base.BaseListFragment;
import com.norlatra.dudianer.ui.widget.ProgressWheel;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ProfileRewardFragment extends BaseListFragment<AccountFeed,
        AccountFeedPresenter, IncomeAdapter> {

    @BindView(R.id.profile_income_total)
    TextView mProfileIncomeTotal;

    @BindView(R.id.profile_coin_count)
    TextView mProfileCoinCount;
    
    @BindView(R.id.profile_income_balance)
    TextView mProfileIncomeBalance;
    
    @BindView(R.id.profile_income_avatar_layout)
    LinearLayout mProfileIncomeAvatarLayout;
    @BindView(R.id.top_view)
    View mTopView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.list_swipeLayout)
    SwipeRefreshLayout mListSwipeLayout;
    @BindView(R.id.list_progress)
    ProgressWheel mListProgress;
    @BindView(R.id.list_root_view)
    FrameLayout mListRootView;
    @BindView(R.id.btn_coin_guide)
    View mBtnCoinGuide;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        // The height is changed in place on the existing layout params, so each run adds the
        // status bar height again on top of the previous value.
        mProfileIncomeAvatarLayout.getLayoutParams().height += statusBarHeight;
        // The cast needs the parent of the total view to be a LinearLayout; any other parent
        // throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mProfileIncomeTotal
                .getLayoutParams();
        // The top margin is the status bar height plus 60dp. For example, a 48px bar at density 2
        // gives 48 + 120 = 168px.
        lp.topMargin = statusBarHeight + ConvertUtils.dp2px(60);
        mProfileIncomeTotal.setLayoutParams(lp);

        setupHeader();

    }

    private void setupHeader() {
        getAttachActivity().setDefaultBackNavigation();
        mToolbar.setTitle("我的钱包");
        // The reward count is shown as its plain string value, with no formatting.
        mProfileCoinCount.setText(String.valueOf(AccountManager.getInstance()
                .getUser().reward));
        // At most two fraction digits, grouping size 0 so no separators appear, and FLOOR
        // rounding. So 12.349 shows as "12.34" and 3.0 as "3". A positive balance is rounded down,
        // never up.
        DecimalFormat df = new DecimalFormat();
        // 保留2位小数
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        // avail ends with a space, and its length marks where the clickable part of link begins.
        String avail = "（可兑换" + df.format(AccountManager.getInstance()
                .getUser().balance) + "元 ";
        String link = avail + "提现）";
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only the clickable text is drawn in this colour, without an underline; the rest
                // keeps the view's own style.
                ds.setColor(Color.parseColor("#f4414d"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebActivity.startWithUrl(getAttachActivity(),
                        "https://www.provider.example/app/to_cash/");
            }
        };

        SpannableStringBuilder ssb = new SpannableStringBuilder(link);
        // The whole text is set to 16 units; the true flag makes them dip rather than pixels.
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click range runs from the end of avail to one before the end, which covers the two
        // characters before the closing bracket. With a balance of 12.34, avail has 11 characters
        // and link has 14, so the span covers 11 to 13.
        ssb.setSpan(clickableSpan, avail.length(), link.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProfileIncomeBalance.setText(ssb);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
        mProfileIncomeBalance.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnCoinGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(getAttachActivity(), "https://www.provider.example/app/to_cash_explain/");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_reward;
    }

    @Override
    public AccountFeedPresenter createPresenter() {
        return new AccountFeedPresenter(this);
    }

    @Override
    protected IncomeAdapter createAdapter() {
        return new IncomeAdapter();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns true to opt this screen into immersion bar handling.
        return true;
    }

    @Override
    protected void initImmersionBar() {
        // Any failure while setting up the bar is caught, sent to the crash reporter and logged
        // under the CATCH_ERROR tag. It is not rethrown, so the screen keeps working.
        try {
            ImmersionBar immersionBar = getAttachActivity().getImmersionBar();
            // The host activity's bar, if it has one, is destroyed before a new bar bound to this
            // fragment is created.
            if (null != immersionBar) {
                immersionBar.destroy();
            }
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarView(R.id.top_view).statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .init();
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

}
