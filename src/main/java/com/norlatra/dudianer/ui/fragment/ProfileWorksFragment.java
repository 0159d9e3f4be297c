/*
 * Shows the current user's stories as pages in a ViewPager with card elevation, plus a write
 * button, loading pages of 8 stories through CategoryStoryPresenter. Each time the fragment
 * becomes visible it either refreshes only the current story from the API, replacing it or
 * removing it on a 404, or resets to a dummy page and reloads from scratch. A full reload happens
 * when the list is empty or a new story was started. When the last page is selected, the next page
 * loads unless isEnd is set, and refreshData takes in every result or error. The static isNewStory
 * flag, set by the write button or setNewStory and cleared by the reload, decides between the two
 * paths.
 */
package com.norlatra.dudianer.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Call;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.IntroGuide;
import com.norlatra.dudianer.loader.CategoryStoryPresenter;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.activity.StoryInfoActivity;
import com.norlatra.dudianer.ui.adapter.ProfileWorksAdapter;
import com.norlatra.dudianer.ui.base.BaseMvpFragment;
import com.norlatra.dudianer.ui.base.DataView;
import com.norlatra.dudianer.ui.view.CardElevationPageListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProfileWorksFragment extends BaseMvpFragment<CategoryStoryPresenter> implements DataView<Story, CategoryStoryPresenter> {

    @BindView(R.id.works_viewpager)
    ViewPager mWorksViewpager;

    @BindView(R.id.fab_write)
    FloatingActionButton mFabWrite;

    private ProfileWorksAdapter mProfileWorksPageAdapter;

    private CardElevationPageListener mCardShadowTransformer;

    /**
     * The field is static, so it is shared by every instance and outlives the fragment. Setting it
     * true forces a full reload the next time a fragment becomes visible.
     */
    private static boolean isNewStory = false;

    /**
     * Becomes true when the presenter reports error code 6, which stops further tail loads. A full
     * reload sets it false again.
     */
    protected boolean isEnd;

    public static void setNewStory(boolean isNewStory) {
        ProfileWorksFragment.isNewStory = isNewStory;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_works, null);
    }

    @Override
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInHiddenChanged, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInHiddenChanged, isHappenedInSetUserVisibleHintMethod);
        if (isVisibleToUser) {
            // This path relies on onViewCreated having already built the adapter.
            if (mProfileWorksPageAdapter.getStories().size() > 0 && !isNewStory) {
                // The index is captured when the request is sent, and the callback replaces or
                // removes the story at that same index.
                final int currentItem = mWorksViewpager.getCurrentItem();
                final Story story = mProfileWorksPageAdapter.getStories().get(currentItem);
                // Null or dummy placeholder stories are skipped, so no request is sent for them.
                if (story != null && !story.isDummy)
                ApiClient.getInstance().getApiService()
                        .getChat(story.id)
                        .enqueue(new ApiCallback<Story>() {
                            @Override
                            protected void onSuccess(Call<Story> call, Story response) {
                                // The response arrives asynchronously, so the adapter is only
                                // touched while the fragment is still attached.
                                if (isAdded()) {
                                    mProfileWorksPageAdapter.replaceStory(currentItem, response);
                                    mCardShadowTransformer.refreshElevation();
                                }
                            }

                            @Override
                            protected void onError(Call<Story> call, APIError error) {
                                super.onError(call, error);
                                // Only a 404 removes the card; other errors go no further than the
                                // base callback's handling.
                                if (error.statusCode == 404) {
                                    if (isAdded()) {
                                        mProfileWorksPageAdapter.removeStory(currentItem);
                                        mCardShadowTransformer.refreshElevation();
                                    }
                                }
                            }
                        });
            } else {
                // The flag is cleared first, so the next visibility change takes the single-story
                // refresh path. Setting the adapter again shows the dummy page before the refresh
                // request for 8 stories is sent.
                isNewStory = false;
                mProfileWorksPageAdapter.showDummy();
                mWorksViewpager.setAdapter(mProfileWorksPageAdapter);
                isEnd = false;
                mPresenter.loadData(8, true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProfileWorksPageAdapter = new ProfileWorksAdapter(this);

        mCardShadowTransformer = new CardElevationPageListener(
                mWorksViewpager, mProfileWorksPageAdapter);
        mWorksViewpager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to 3 pages on each side of the current one alive.
        mWorksViewpager.setOffscreenPageLimit(3);

        mFabWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the story screen opens, so returning here forces a full
                // reload that includes the new story.
                isNewStory = true;
                ActivityUtils.startActivity(ActivityStack.getInstance().currentActivity(), StoryInfoActivity.class,
                        R.anim.activity_forward_enter, R.anim.activity_forward_exit);
            }
        });

        View introView = View.inflate(getContext(), R.layout.profile_work_intro_1, null);
        // The intro anchored on the write button is keyed by "FAB_write". The analytics "write"
        // event below is sent each time the view is created.
        IntroGuide.Companion.showIntro(getAttachActivity(), "FAB_write", mFabWrite, introView, null);
        MobclickAgent.onEvent(getContext(), "write");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mWorksViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                int count = mProfileWorksPageAdapter.getCount();
                // A load is asked for only when the page just selected is the last one. With 8
                // pages, selecting index 7 requests 8 more, unless the end has already been
                // reached.
                if (!isEnd && position + 1 == count) {
                    //到达尾页，检测是否需要加载
                    mPresenter.loadData(8, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private int mPosition = 0;

    public int getPosition() {
        return mPosition;
    }

    @Override
    public CategoryStoryPresenter createPresenter() {
        return new CategoryStoryPresenter(this, AccountManager.getInstance().getUserId());
    }

    @Override
    public void refreshData(List<Story> data, boolean isRefresh, APIError error) {
        if (error != null) {
            // Error code 6 ends paging. On a refresh it also puts the adapter in its loading state
            // and redraws it, while any other error shows a failure toast.
            if (error.errorCode == 6) {
                if (isRefresh) {
                    mProfileWorksPageAdapter.setLoading(true);
                    mProfileWorksPageAdapter.notifyDataSetChanged();
                }
                isEnd = true;
            } else {
                AppHelper.showToast("加载作品列表失败");
            }
        } else if (EmptyUtils.isNotEmpty(data)) {
            // The new data replaces the stories on a refresh or when the adapter holds none;
            // otherwise it is added after the existing ones.
            if (isRefresh || mProfileWorksPageAdapter.getStories() == null || mProfileWorksPageAdapter.getStories().isEmpty()) {
                Logger.t("Fragment").d("newIntent..setNewItems..");
                mProfileWorksPageAdapter.setStories(data);
                // A first batch of a single story at once asks for the next page, so the pager
                // reaches its tail check right away.
                if (data.size() == 1)
                    mPresenter.loadData(8, false);
            } else {
                mProfileWorksPageAdapter.appendStories(data);
            }
        } else {
            // An empty result with no error shows the failure toast only when the presenter holds
            // no data at all.
            if (mPresenter.isEmpty())
                AppHelper.showToast("加载作品列表失败");
        }

    }

}
