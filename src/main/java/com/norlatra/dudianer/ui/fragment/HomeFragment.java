/*
 * Builds the home screen: a two-tab switcher between a follow list and a recommendation page, plus
 * a check-in button. Once the view exists, setup loads the channel list from preferences or
 * resource defaults and hands it to the recommendation fragment. It then opens the recommend tab,
 * fetches check-in info and, for a logged-in user, asks whether followed chats were updated. The
 * preference keys clicked_follow_red_dot and latest_update_chat link the tab listener and the
 * update check, and together they decide the follow-tab dot. EventBus envelopes can switch tabs,
 * upload reading progress or refetch check-in info.
 */
package com.norlatra.dudianer.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.helper.JsonUtils;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.ChatProgress;
import com.norlatra.dudianer.model.bean.CheckInResult;
import com.norlatra.dudianer.model.bean.Channel;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.dudianer.ui.view.dialog.CheckInDialogFragment;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.tablayout.SegmentTabLayout;
import com.norlatra.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab positions must match the order of mTitles and the order setup adds fragments to
     * mFragments.
     */
    private static final int FOLLOW_TAB_INDEX = 0;
    private static final int RECOMMEND_TAB_INDEX = 1;
    @BindView(R.id.main_sign_in_img) ImageView mMainSignInImg;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.sign_in_red_dot) View mSignInRedDot;
    @BindView(R.id.segment_tabLayout) SegmentTabLayout mSegmentTabLayout;
    private ArrayList<Channel> mChannels;
    private String[] mTitles = {"关注", "推荐"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Only getCheckInInfo sets this field, and only onDestroyView reads it, to cancel the request.
     */
    private retrofit2.Call<CheckInResult> mFetchCheckInTask = null;
    /**
     * Stays null until a check-in response is accepted, and onClick passes it to the dialog as it
     * is, null or stale.
     */
    CheckInResult mCheckInfo;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout's root is not attached to, or measured against, container
        // while inflating.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }

    /**
     * Order matters: the channels must exist before the args bundle is built, and the fragments
     * must be in mFragments before setTabData pairs them with titles.
     */
    private void setup() {
        setupChannels();

        // Only MainPageFragment receives the channel list, and FollowChatLGridFragment gets null
        // arguments.
        Bundle args = new Bundle();
        args.putParcelableArrayList("channels_info", mChannels);
        mFragments.add(FollowChatLGridFragment.newInstance(FollowChatLGridFragment.class, null));
        mFragments.add(MainPageFragment.newInstance(MainPageFragment.class, args));

        // Titles and fragments are paired by index and shown inside R.id.fragment_content.
        mSegmentTabLayout.setTabData(mTitles, getActivity(), R.id.fragment_content, mFragments);
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == FOLLOW_TAB_INDEX) {
                    // This flag is persisted so that later checks that return the same chat_id
                    // keep the dot hidden; a new chat_id clears it.
                    PreferencesUtil.put("clicked_follow_red_dot", true);
                    mSegmentTabLayout.hideDot(FOLLOW_TAB_INDEX);
                    MobclickAgent.onEvent(getContext(), "page_follow");
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Index 1 is not the follow tab, so even if this selection reaches onTabSelect the dot
        // flag is left as it is.
        mSegmentTabLayout.setCurrentTab(RECOMMEND_TAB_INDEX);
        getCheckInInfo();
        checkFollowChatUpdate();

        // listeners
        mMainSignInImg.setOnClickListener(this);
    }

    /**
     * Fills mChannels from the JSON stored under "channels", or from the three default resource
     * arrays when nothing usable is stored.
     */
    private void setupChannels() {
        try {
            String channelsJsonString = PreferencesUtil.get("channels", "");
            if (!StringUtils.isTrimEmpty(channelsJsonString)) {
                mChannels = (ArrayList<Channel>) JsonUtils.fromJsonList(channelsJsonString, Channel.class);
            }
        } catch (Throwable t) {
            if (t != null) {
                CrashReport.postCatchedException(t);
                Logger.t("CATCH_ERROR").e(t.toString());
            }
            // Clearing the stored JSON stops the same bad value from failing again on the next
            // start.
            PreferencesUtil.put("channels", "");
        }

        // This branch covers both a missing value and a stored empty list; an empty parsed list is
        // reused and filled in place.
        if (mChannels == null || mChannels.isEmpty()) {
            if (mChannels == null) {
                mChannels = new ArrayList<>();
            }
            final String[] channelTitles = Utils.getResources().getStringArray(R.array.default_channel_title);
            final String[] channelUrls = Utils.getResources().getStringArray(R.array.default_channel_url);
            final int[] channelIds = Utils.getResources().getIntArray(R.array.default_channel_id);
            // The arrays are read in parallel by index i, so the url and id arrays must be at
            // least as long as the titles array, or this loop throws.
            for (int i = 0; i < channelTitles.length; i++) {
                Channel item = new Channel();
                item.name = channelTitles[i];
                item.id = channelIds[i];
                item.url = channelUrls[i];
                mChannels.add(item);
            }
        }
    }

    private void firstRecommendRead() {
        boolean isFirstEnter = PreferencesUtil.get("first_enter", true);
        if (isFirstEnter) {
            PreferencesUtil.put("first_enter", false);
            ApiClient.getInstance().getApiService().getRecBook().enqueue(new ApiCallback<ResponseBody>() {

                @Override
                protected void onSuccess(retrofit2.Call<ResponseBody> call, ResponseBody response) {

                    try {
                        String jsonStr = response.string();
                        JSONObject json = new JSONObject(jsonStr);
                        String firstChatUrl = "https://www.reading-app.example/app/chat/" + json.getString("id")
                                + "/?first=1";
                        WebActivity.startWithUrl(getAttachActivity(), firstChatUrl);

                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.t("CATCH_ERROR").e(e.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * Each call starts a new request and overwrites mFetchCheckInTask, and an accepted response
     * only updates mCheckInfo; nothing on screen is redrawn.
     */
    private void getCheckInInfo() {
        mFetchCheckInTask = ApiClient.getInstance().getApiService().getSignInInfo();
        mFetchCheckInTask.enqueue(new ApiCallback<CheckInResult>() {
            @Override
            protected void onSuccess(retrofit2.Call<CheckInResult> call, CheckInResult response) {
                // Responses that arrive after the host activity starts finishing are dropped, as
                // are those for which call.isCanceled() is true.
                if (getAttachActivity().isFinishing() || call.isCanceled()) {
                    return;
                }
                // From API 17 on, a response is also dropped while the fragment is hidden, which
                // leaves the previous mCheckInfo in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isHidden()) {
                    return;
                }

                mCheckInfo = response;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFetchCheckInTask != null) {
            // getCheckInInfo replaces this field on every call, so only the most recent check-in
            // request reaches cancel() here. The other requests started here are not held.
            mFetchCheckInTask.cancel();
        }
    }

    /**
     * Runs only for a logged-in user. Example: stored latest_update_chat is 12 and the reply is
     * chat_id 12 with is_updated true; the dot then shows only if clicked_follow_red_dot is false.
     * A reply of chat_id 15 instead resets that flag, shows the dot and stores 15.
     */
    private void checkFollowChatUpdate() {

        boolean login = AccountManager.getInstance().isLoggedIn();
        if (login) {
            ApiClient.getInstance().getApiService().checkSubscription().enqueue(new ApiCallback<ResponseBody>() {
                @Override
                protected void onSuccess(retrofit2.Call<ResponseBody> call, ResponseBody response) {

                    // The reply body is read and the dot is changed inside a task handed to
                    // DudianerApplication.mainExecutor, not directly in the callback.
                    DudianerApplication.mainExecutor.execute(() -> {

                        try {
                            String jsonStr = response.string();
                            JSONObject json = new JSONObject(jsonStr);
                            // Missing keys default to -1 and false. When is_updated is true and
                            // chat_id is -1, the dot is left untouched.
                            int chatId = json.optInt("chat_id", -1);
                            boolean isUpdated = json.optBoolean("is_updated", false);
                            if (isUpdated) {
                                int latestChatId = PreferencesUtil.get("latest_update_chat", -1);
                                if (chatId == -1 || chatId == latestChatId) {
                                    // same chat as before: show the dot only until the follow tab has been opened
                                    if (chatId != -1) {
                                        boolean clicked = PreferencesUtil.get("clicked_follow_red_dot", false);
                                        if (!clicked) {
                                            mSegmentTabLayout.showDot(FOLLOW_TAB_INDEX);
                                        } else {
                                            mSegmentTabLayout.hideDot(FOLLOW_TAB_INDEX);
                                        }
                                    }
                                } else {
                                    // A new update is unopened until the follow tab is opened again.
                                    PreferencesUtil.put("clicked_follow_red_dot", false);
                                    mSegmentTabLayout.showDot(FOLLOW_TAB_INDEX);
                                }
                            }
                            // This is stored even when is_updated is false, so the next check
                            // compares against the latest reply.
                            PreferencesUtil.put("latest_update_chat", chatId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The toolbar is registered as the title bar so the immersion bar can pad it below the
        // status bar.
        mImmersionBar
                .titleBar(mToolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
    }

    /**
     * POSTING runs this on the thread that posted the event, and priority 99 places it ahead of
     * lower-priority subscribers. A null envelope or an unmatched code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 99)
    @Keep
    public void onEvent(Envelope envelope) {
        if (envelope != null) {
            switch (envelope.code) {
                // 跳转推荐
                case 3:
                    if (mSegmentTabLayout != null) {
                        mSegmentTabLayout.setCurrentTab(RECOMMEND_TAB_INDEX);
                    }
                    break;
                // For code 4, envelope.data must be a ChatProgress, or the cast throws.
                case 4:
                    saveReadingProgress((ChatProgress) envelope.data);
                    break;
                case 8:
                    // Code 8 starts a new check-in request, which replaces the one held for
                    // cancelling.
                    getCheckInInfo();
                    break;
            }
        }
    }

    /**
     * Sends chatProgress.chatId as the target and the whole object as the payload. Both callbacks
     * are empty, so a success or an empty reply changes nothing here. A null argument throws
     * before any request is made.
     */
    public void saveReadingProgress(final ChatProgress chatProgress) {
        ApiClient.getInstance().getApiService().updateChatProgress(chatProgress.chatId, chatProgress).enqueue(new ApiCallback<ResponseBody>() {

            @Override
            protected void onSuccess(retrofit2.Call<ResponseBody> call, ResponseBody response) {
            }

            @Override
            protected void onNoContent(retrofit2.Call<ResponseBody> call) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The dialog receives whatever mCheckInfo holds right now, which may be null if no
        // check-in response has been accepted yet.
        if (v == mMainSignInImg) {
            CheckInDialogFragment.showDialog(getFragmentManager(), mCheckInfo);
        }
    }
}
