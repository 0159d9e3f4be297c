/*
 * Shows the account screen: the user's name and avatar, follow and follower counts, a horizontal
 * strip of recently read stories, a contact text, a news badge, and entries that open other
 * screens. The generated binding fills the view fields before onViewCreated wires the click
 * listeners and starts the one-time contact and badge setup. onResume refreshes the user and, when
 * signed in, reloads history and counts through asynchronous API callbacks, which check that views
 * still exist before writing to them. Event-bus messages keep the screen in step: push messages
 * toggle the badge, and envelope codes 1 and 2 reload or clear the signed-in data.
 */
package com.norlatra.dudianer.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.app.account.UserInfo;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.model.message.PushMessage;
import com.norlatra.dudianer.ui.activity.LoginActivity;
import com.norlatra.dudianer.ui.activity.NewsActivity;
import com.norlatra.dudianer.ui.activity.ProfileRewardActivity;
import com.norlatra.dudianer.ui.activity.ReadHistoryActivity;
import com.norlatra.dudianer.ui.activity.SettingActivity;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.adapter.ReadHistoryAdapter;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.view.dialog.ProfileEditDialog;
import com.norlatra.dudianer.ui.widget.BezelImageView;
import com.norlatra.recyclyerview.RecyclerAdapter;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in onCreate. True leaves the toolbar as laid out. False, or a missing key,
     * gives the toolbar a title and a back arrow that calls the activity's onBackPressed.
     */
    public static final String KEY_MAIN = "key_main";

    @BindView(R.id.profile_avatar)
    BezelImageView mProfileAvatar;
    @BindView(R.id.profile_username)
    TextView mProfileUsername;
    @BindView(R.id.top_view)
    View mTopView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.profile_wallet_layout)
    View mProfileWalletLayout;
    @BindView(R.id.profile_contact_image)
    AppCompatImageView mProfileContactImage;
    @BindView(R.id.profile_contact_layout)
    RelativeLayout mProfileContactLayout;
    @BindView(R.id.profile_avatar_layout)
    RelativeLayout mProfileAvatarLayout;
    @BindView(R.id.profile_news)
    AppCompatImageView mProfileNews;
    @BindView(R.id.profile_works_layout)
    View mProfileWorksLayout;
    @BindView(R.id.contact_us_content)
    AppCompatTextView contactUsContentTv;
    @BindView(R.id.avatar_layout)
    FrameLayout mAvatarLayout;
    @BindView(R.id.edit_avatar)
    ImageView mEditAvatar;

    /**
     * Set once in onCreate from the arguments and read only in onViewCreated.
     */
    private boolean isMainPage;
    @BindView(R.id.profile_recruit_layout)
    View mProfileRecruitLayout;
    @BindView(R.id.contact_us_title)
    AppCompatTextView mContactUsTitle;
    @BindView(R.id.tv_subscribe_count)
    TextView mSubscribeCount;
    @BindView(R.id.tv_fan_count)
    TextView mFanCount;

    @BindView(R.id.history_recyclerview)
    RecyclerView mHistoryRecyclerView;
    @BindView(R.id.profile_setting_layout)
    View mProfileSettingLayout;
    @BindView(R.id.profile_read_history)
    View mHistoryItemLayout;

    /**
     * The adapter created in onViewCreated holds this exact list, and setupReadHistory changes its
     * contents in place. Reassigning the field would leave the adapter showing the old list.
     */
    private List<Story> mReadHistoryData = new ArrayList<>();

    /**
     * Kept so that onActivityResult can pass a picked image path to the dialog while it is still
     * open.
     */
    private ProfileEditDialog mEditDialog;
    /**
     * Inflated once and reused as the history footer, so removeFooterView always gets the same
     * instance it may have added.
     */
    private View mBtnHistoryViewAll;
    /**
     * Null means no badge exists. showNewsBadgeView builds a badge only while this is null, and
     * dismissNewsBadge sets it back to null.
     */
    private QBadgeView mBadgeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the host activity is finished and the method returns before the footer
        // is inflated, so mBtnHistoryViewAll stays null.
        if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        } else {
            isMainPage = getArguments().getBoolean(KEY_MAIN, false);
        }
        // Inflated with no parent and not attached, so the adapter can add it as a footer later.
        mBtnHistoryViewAll = getLayoutInflater().inflate(R.layout.history_footer_view_all, null, false);
    }

    @Override protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used to resolve the root's layout
        // parameters.
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main-page variant skips this block and keeps the toolbar exactly as the layout
        // defines it.
        if (!isMainPage) {
            mToolbar.setTitle("个人中心");
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setContentInsetsAbsolute(0, 0);
            mToolbar.setContentInsetsRelative(0, 0);
            mToolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(14.f));
            mToolbar.setNavigationContentDescription(R.string.close_and_go_back);
            mToolbar.setNavigationOnClickListener(v -> getAttachActivity().onBackPressed());
        }

        // The adapter wraps mReadHistoryData, so later refreshes only need to refill that list and
        // call notifyDataSetChanged.
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHistoryRecyclerView.setAdapter(new ReadHistoryAdapter(mReadHistoryData));

        ScreenUtils.getStatusBarHeight();

        // Every listener registered here goes through onClick, which decides the action by
        // comparing the clicked view with these fields.
        mProfileAvatar.setOnClickListener(this);
        mProfileWalletLayout.setOnClickListener(this);
        mProfileNews.setOnClickListener(this);
        mProfileWorksLayout.setOnClickListener(this);
        mProfileRecruitLayout.setOnClickListener(this);
        mProfileUsername.setOnClickListener(this);
        mProfileSettingLayout.setOnClickListener(this);
        mHistoryItemLayout.setOnClickListener(this);
        // The contact text and the badge are set up once per view creation, while user data is
        // refreshed on each onResume.
        fetchContactInfo();
        showNewsBadgeView();
    }

    @Override public void onResume() {
        super.onResume();
        // Runs even when signed out, to reset the name and avatar to the login prompt. History and
        // counts are requested only for a signed-in account.
        updateUserInfo();
        if (AccountManager.getInstance().isLoggedIn()) {
            fetchReadHistory();
            fetchFollowInfo(AccountManager.getInstance().getUserId());
        }
    }

    /**
     * Asks the API for history with arguments 0 and 10. The 10 matches the full-page threshold in
     * setupReadHistory. The reply is dropped if the fragment is detached or the view is unbound,
     * because it can arrive after either.
     */
    public void fetchReadHistory() {
        ApiClient.getInstance().getApiService()
                .getHistory(0, 10)
                .enqueue(new ApiCallback<List<Story>>() {
                    @Override protected void onSuccess(retrofit2.Call<List<Story>> call, List<Story> model) {
                        if (isAdded()) {
                            if (mHistoryRecyclerView != null) {
                                setupReadHistory(model);
                            }
                        }
                    }
                });
    }


    /**
     * Refills the shared list, decides the footer, replaces the item listener, sets visibility and
     * redraws. For example, 12 stories show the footer and the list; 3 stories remove the footer;
     * an empty list, as passed on sign-out, hides the list with GONE.
     */
    private void setupReadHistory(@NonNull List<Story> data) {

        if (!isAdded()) {
            return;
        }

        mReadHistoryData.clear();
        mReadHistoryData.addAll(data);
        ReadHistoryAdapter adapter = (ReadHistoryAdapter) mHistoryRecyclerView.getAdapter();
        // A full page of 10 or more items means there may be more, so a "view all" footer is
        // shown. It is removed before being added so repeated refreshes do not stack it, and a
        // shorter list removes it.
        if (data.size() >= 10) {
            adapter.removeFooterView(mBtnHistoryViewAll);
            adapter.setFooterViewAsFlow(true);
            adapter.addFooterView(mBtnHistoryViewAll, 0, 0);
            mBtnHistoryViewAll.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent readHistoryIntent = new Intent(getContext(), ReadHistoryActivity.class);
                    startActivity(readHistoryIntent);
                }
            });
        } else {
            adapter.removeFooterView(mBtnHistoryViewAll);
        }

        // A new listener replaces the old one on every refresh. A tap opens the story by its id,
        // and a null item is ignored.
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter recyclerAdapter, View view, int position) {
                Story story = (Story) recyclerAdapter.getItem(position);
                if (story != null) {
                    WebActivity.startWithId(getAttachActivity(), story.id);
                }
            }
        });

        if (data.size() != 0) {
            mHistoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mHistoryRecyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * When signed in, shows the cached name and avatar at once, then fetches the user record and
     * stores it. Only the name is redrawn from the fresh record. When signed out, shows the login
     * prompt and the default avatar.
     */
    private void updateUserInfo() {
        if (!isAdded()) {
            return;
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            ViewUtils.setGone(mEditAvatar, false);

            setUserInfo();

            ImageLoader.load(ImageLoader.with(this),
                    AccountManager.getInstance().getUser().avatar,
                    mProfileAvatar, R.drawable.ic_profile_avatar);

            ApiClient.getInstance().getApiService()
                    .getUser(AccountManager.getInstance().getUserId())
                    .enqueue(new ApiCallback<UserInfo>() {
                        @Override
                        protected void onSuccess(retrofit2.Call<UserInfo> call, UserInfo model) {
                            if (model != null) {
                                AccountManager.getInstance().setUser(model);
                            }
                            // Runs even when the reply is null, showing the cached user.
                            // setUserInfo itself checks for an unbound view and a missing user.
                            setUserInfo();
                        }
                    });
        } else {
            // This branch is also reached from the sign-out event, which can arrive after the
            // views are unbound.
            if (mProfileUsername == null || mProfileAvatar == null) {
                return;
            }
            ViewUtils.setGone(mEditAvatar, true);
            mProfileUsername.setText("点击登录");
            mProfileAvatar.setImageDrawable(ContextCompat.getDrawable(getAttachActivity(), R.drawable.ic_profile_avatar));
        }
    }

    private void setUserInfo() {
        if (mProfileUsername != null && AccountManager.getInstance().getUser() != null) {
            mProfileUsername.setText(AccountManager.getInstance().getUser().name);
        }
    }

    @Override protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * The activity's immersion bar is destroyed first. A bar tied to this fragment is then built,
     * with top_view as the status bar spacer and dark status text. Any Throwable is sent to the
     * crash reporter and logged instead of propagating.
     */
    @Override protected void initImmersionBar() {
        try {
            ImmersionBar immersionBar = getAttachActivity().getImmersionBar();
            if (immersionBar != null) {
                immersionBar.destroy();
            }
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarView(R.id.top_view)
                    .navigationBarColor(R.color.textColorPrimary)
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .init();
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * Reads the body as JSON and takes its "text" field. An IO failure, malformed JSON or a
     * missing key is only printed, and the contact text stays unchanged.
     */
    public void fetchContactInfo() {
        ApiClient.getInstance().getApiService()
                .getContact()
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override protected void onSuccess(retrofit2.Call<ResponseBody> call, ResponseBody response) {
                        try {
                            String content = new JSONObject(response.string()).getString("text");
                            if (contactUsContentTv != null) {
                                contactUsContentTv.setText(content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Expects integer fields "count_following" and "count_follower". A missing field throws
     * JSONException, and both counts stay as they were. A reply after the view is unbound is
     * dropped.
     */
    public void fetchFollowInfo(int userId) {

        ApiClient.getInstance().getApiService()
                .getChatUser(userId)
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(retrofit2.Call<ResponseBody> call, ResponseBody response) {
                        if (isAdded() && mSubscribeCount != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.string());
                                int subscribeCount = jsonObject.getInt("count_following");
                                int fansCount = jsonObject.getInt("count_follower");
                                // The counts are written as decimal strings; for example, 42
                                // followings become "42".
                                mSubscribeCount.setText("" + subscribeCount);
                                mFanCount.setText("" + fansCount);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * The avatar and the username lead to the same handler. The recruit and setting entries open
     * without a login check; the others go through the *IfLogin helpers.
     */
    @Override public void onClick(View v) {
        if (v == mProfileAvatar || v == mProfileUsername) {
            editAvatarIfLogin();
        } else if (v == mProfileWalletLayout) {
            goToProfileRewardIfLogin();
        } else if (v == mProfileNews) {
            goToNewsIfLogin();
        } else if (v == mProfileWorksLayout) {
            goToMyWorkIfLogin();
        } else if (v == mProfileRecruitLayout) {
            WebActivity.startWithUrl(getAttachActivity(), "https://www.stories.example/dudianer/recurite_writer/");
        } else if (v == mProfileSettingLayout) {
            ActivityUtils.startActivity(getAttachActivity(), SettingActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mHistoryItemLayout) {
            goToHistoryIfLogin();
        }
    }

    /**
     * When signed out, opens the login screen instead of the history screen.
     */
    private void goToHistoryIfLogin() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ActivityUtils.startActivity(getAttachActivity(), LoginActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else {
            Intent intent = new Intent(getContext(), ReadHistoryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * When signed out, the simulated avatar click goes through onClick to editAvatarIfLogin, which
     * opens the login screen, and a toast is shown as well. When signed in, an analytics event is
     * recorded before the page opens.
     */
    private void goToMyWorkIfLogin() {
        if (AccountManager.getInstance().isLoggedIn()) {
            MobclickAgent.onEvent(getContext(), "page_writers_work");
            WebActivity.startWithUrl(getAttachActivity(), "https://www.stories.example/dudianer/mywork/?distributor=dudianer_app");
        } else {
            mProfileAvatar.performClick();
            AppHelper.showToast("请先登录");
        }
    }

    /**
     * Turns the stored push type into the tab id for the news screen. "H" gives 0, "K" gives 2,
     * and any other non-blank value gives 1. For example, a stored "K" opens with news_type_id 2,
     * while a blank value sends an empty bundle. The key is then cleared, and a PushMessage with
     * data false is posted so that this fragment's subscriber removes the badge.
     */
    private void goToNewsIfLogin() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ActivityUtils.startActivity(getAttachActivity(), LoginActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else {
            String key = PreferencesUtil.get("key_push_type", "");

            Bundle bundle = new Bundle();
            if (!StringUtils.isTrimEmpty(key)) {
                if (TextUtils.equals(key, "H")) {
                    bundle.putInt("news_type_id", 0);
                } else if (TextUtils.equals(key, "K")) {
                    bundle.putInt("news_type_id", 2);
                } else {
                    bundle.putInt("news_type_id", 1);
                }
                // Clearing the key also stops showNewsBadgeView from creating a badge again, since
                // it requires a non-blank key.
                PreferencesUtil.put("key_push_type", "");
            }
            ActivityUtils.startActivity(bundle, getAttachActivity(), NewsActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);

            PushMessage pushMessage = new PushMessage();
            pushMessage.data = false;
            EventBusHelper.getInstance().post(pushMessage);
        }
    }

    private void goToProfileRewardIfLogin() {
        if (AccountManager.getInstance().isLoggedIn()) {
            ActivityUtils.startActivity(getAttachActivity(), ProfileRewardActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else {
            mProfileAvatar.performClick();
            AppHelper.showToast("请先登录");
        }
    }

    /**
     * When signed in, a new dialog is created each time. On dismiss, the name and avatar are
     * redrawn from AccountManager, which picks up any change the dialog stored there.
     */
    private void editAvatarIfLogin() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ActivityUtils.startActivity(getAttachActivity(), LoginActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else {
            mEditDialog = new ProfileEditDialog(this);
            mEditDialog.show();
            mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (AccountManager.getInstance().getUser() != null) {
                        mProfileUsername.setText(AccountManager.getInstance().getUser().name);
                        ImageLoader.load(ImageLoader.with(ProfileFragment.this),
                                AccountManager.getInstance().getUser().avatar,
                                mProfileAvatar, R.drawable.ic_profile_avatar);
                    }
                }
            });
        }
    }

    /**
     * A result for request code 1 is passed on only if it carries a non-blank "path" extra and the
     * edit dialog is still showing. Otherwise the picked image is dropped.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // picked image for the avatar being edited
        if (requestCode == 1) {
            if (data != null) {
                String imgPath = data.getStringExtra("path");
                if (!StringUtils.isTrimEmpty(imgPath)) {
                    if (mEditDialog != null && mEditDialog.isShowing()) {
                        mEditDialog.setAvatarPath(imgPath);
                    }
                }
            }
        }
    }


    /**
     * Opts in to event-bus registration in the base class, so that onPushMessageEvent and onEvent
     * receive events.
     */
    @Override protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * A badge is created and bound to the news icon only when the user is signed in, no badge
     * exists yet, and a push type is stored. Repeated calls therefore never stack badges.
     */
    private void showNewsBadgeView() {
        String key = PreferencesUtil.get("key_push_type", "");
        if (AccountManager.getInstance().isLoggedIn() && mBadgeView == null && !StringUtils.isTrimEmpty(key)) {
            mBadgeView = new QBadgeView(getAttachActivity()).setBadgeNumber(-1).setShowShadow(false)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.tint_red))
                    .setGravityOffset(0f, 0f, true)
                    .bindTarget(mProfileNews);
        }
    }

    /**
     * Hides the badge, sets its view to GONE and clears the field, so that the next
     * showNewsBadgeView call builds a new badge.
     */
    public void dismissNewsBadge() {
        if (mBadgeView != null) {
            mBadgeView.hide(false);
            ViewUtils.setGone(mBadgeView, true);
            mBadgeView = null;
        }
    }

    /**
     * POSTING mode runs the handler on the poster's thread. The post in goToNewsIfLogin happens on
     * the UI thread, which makes the view changes valid for that sender. A true flag shows the
     * badge and a false flag removes it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onPushMessageEvent(PushMessage pushMessage) {
        if (pushMessage != null) {
            if (pushMessage.data) {
                showNewsBadgeView();
            } else {
                dismissNewsBadge();
            }
        }
    }

    /**
     * Replaces both counts with "-" after sign-out. Nothing happens if the fragment is detached or
     * either view is unbound.
     */
    public void cleanFollowInfo() {

        if (!isAdded()) return;
        if (mSubscribeCount == null || mFanCount == null) return;
        mSubscribeCount.setText("-");
        mFanCount.setText("-");
    }

    /**
     * Invoked by the generated binding. When signed out, it only shows a toast and does not open
     * the login screen.
     */
    @OnClick ({R.id.subscribe_count_root})
    public void startSubscribePage() {
        if (AccountManager.getInstance().isLoggedIn()) {
            WebActivity.startWithUrl(mActivity, "https://www.stories.example/dudianer/user_subscribe_list/" + AccountManager.getInstance().getUserId());
        } else {
            AppHelper.showToast("请先登录");
        }
    }

    /**
     * Same rule as startSubscribePage, but it opens the follower list for the current user id.
     */
    @OnClick({R.id.fan_count_root})
    public void startFansPage() {
        if (AccountManager.getInstance().isLoggedIn()) {
            WebActivity.startWithUrl(mActivity, "https://www.stories.example/dudianer/user_fans/" + AccountManager.getInstance().getUserId());
        } else {
            AppHelper.showToast("请先登录");
        }
    }

    /**
     * Priority 100 delivers this handler before lower-priority subscribers of the same event type.
     * The Boolean payload is not read. Codes other than 1 and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    public void onEvent(Envelope<Boolean> envelope) {
        if (envelope != null) {
            switch (envelope.code) {
                case 1:
                    // signed in
                    fetchReadHistory();
                    fetchFollowInfo(AccountManager.getInstance().getUserId());
                    break;
                case 2:
                    // signed out
                    updateUserInfo();
                    setupReadHistory(new ArrayList<Story>());
                    cleanFollowInfo();
                    break;
            }
        }
    }
}
