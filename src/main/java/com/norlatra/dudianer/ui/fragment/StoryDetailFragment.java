/*
 * Shows one story's detail screen: a header with cover, title, category, summary and a
 * chapter-count line, above a list of the story's chapters that StoryDetailLoader (mPresenter)
 * loads page by page and hands back through refreshData. The fragment's shared state is mStory.
 * onCreate and newIntent read it from the launching intent. The presenter can replace it through
 * setUpSerialisation or setUpSingleStory, and a reload after a pause replaces it with the first
 * loaded item. setUpBaseStoryInfo redraws the header from it each time. The write button turns a
 * single story into a serial, reopens a finished serial, or opens the editor for the next chapter,
 * always passing the id of the last loaded chapter; deleting and retitling chapters go through
 * StoryHelper callbacks that patch the list and header in place.
 */
package com.norlatra.dudianer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.KeyboardUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.TimeUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dialog.listener.DialogListener;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.app.DudianerApplication;
import com.norlatra.dudianer.helper.AppHelper;
import com.norlatra.dudianer.helper.LoadingDialog;
import com.norlatra.dudianer.loader.StoryDetailLoader;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.model.bean.Serialisation;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.model.image.ImageLoader;
import com.norlatra.dudianer.model.story.StoryHelper;
import com.norlatra.dudianer.ui.activity.EditStoryActivity;
import com.norlatra.dudianer.ui.activity.StoryInfoActivity;
import com.norlatra.dudianer.ui.adapter.StoryDetailAdapter;
import com.norlatra.dudianer.ui.base.BaseListFragment;
import com.norlatra.dudianer.ui.view.dialog.EditStoryInfoDialog;
import com.norlatra.dudianer.ui.view.dialog.FullScreenShareDialog;
import com.norlatra.dudianer.ui.widget.BezelImageView;
import com.norlatra.dudianer.ui.widget.ProgressWheel;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 作品详情
 */
public class StoryDetailFragment extends BaseListFragment<Story, StoryDetailLoader, StoryDetailAdapter> {
    @BindView(R.id.story_cover)
    BezelImageView mStoryCover;
    @BindView(R.id.story_title)
    TextView mStoryTitle;
    @BindView(R.id.story_category)
    RoundTextView mStoryCategory;
    @BindView(R.id.story_summary)
    TextView mStorySummary;
    @BindView(R.id.story_extra_info)
    AppCompatTextView mStoryExtraInfo;
    @BindView(R.id.list_progress)
    ProgressWheel mListProgress;

    @BindView(R.id.fab_write)
    FloatingActionButton mFabWrite;
    @BindView(R.id.story_header)
    RelativeLayout mStoryHeader;
    @BindView(R.id.story_divider)
    View mStoryDivider;

    /**
     * Stays true from onCreate until the first onPause; while it is true, refreshData keeps the
     * story from the intent instead of adopting the first loaded item.
     */
    private boolean isCreated;// 首次初始化
    /**
     * True between onPause and the next onResume; refreshData only adopts the first loaded item
     * when this is false.
     */
    private boolean isPaused;

    /**
     * Request code checked in onActivityResult, where the result extras carry a new title for the
     * chapter at the adapter's edit position.
     */
    public static final int REQ_EDIT_TITLE = 101;

    /**
     * Starts true and is set back to true on every onResume; tryDisableEndMenu flips it to false
     * once per resume.
     */
    public boolean isSerialEnd() {
        return isSerialEnd;
    }

    /**
     * The story whose header is shown; for a serial, its serialisation fields take precedence over
     * its own fields everywhere in this class.
     */
    private Story mStory;
    private boolean isSerialEnd = true;

    /**
     * The host activity is told to finish when there are no arguments, but the method still goes
     * on, so the story is read with a null intent argument either way.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            getAttachActivity().finish();
        }
        setForceLoad(true);
        isCreated = true;
        mStory = StoryHelper.INSTANCE.getStoryFromIntent(getAttachActivity(), null);
    }

    /**
     * Re-reads the story from the new intent and pushes it to the presenter so that later loads
     * use it; the share dialog opens only when the extra show_share_dialog is true and a story was
     * found.
     */
    public void newIntent(Intent intent) {
        mStory = StoryHelper.INSTANCE.getStoryFromIntent(getAttachActivity(), intent);
        // 通知Presenter更新数据
        mPresenter.setStory(mStory);
        if (intent != null && mStory != null && intent.getExtras() != null) {
            boolean showShare = intent.getExtras().getBoolean("show_share_dialog", false);
            if (showShare) {
                FullScreenShareDialog.Companion.show(getFragmentManager(), mStory, FullScreenShareDialog.SOURCE_EDIT_WORK);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms tryDisableEndMenu so the end-menu icon can be changed again during this visit.
        isSerialEnd = true;
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // After the first pause, later first-page loads may replace mStory with the first loaded
        // item.
        isCreated = false;
    }

    @Override
    protected void lazyLoad() {
        setForceLoad(true);
        super.lazyLoad();
    }

    @Override
    public void initData() {
        // Does nothing while a load is in flight. isEnd is cleared so load-more can resume after a
        // refresh, and loadData is asked for a fresh first page (true).
        if (!mPresenter.isLoading()) {
            if (isShowLoading()) {
                ViewUtils.setGone(mProgressWheel, false);
            }
            isEnd = false;
            mPresenter.loadData(getLimit(), true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Logger.t("Fragment").i("onLoadMoreRequested....");
        // Only a serial has more pages; for a single story no request is ever made here.
        if (!mPresenter.isLoading() && mStory.serialisation != null) {
            if (isEnd) {
                // 到底
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            } else {
                if (mSwipeRefreshLayout != null) {
                    // The swipe layout is disabled while a further page loads so that a
                    // pull-to-refresh cannot start at the same time.
                    mSwipeRefreshLayout.setEnabled(false);
                }
                mPresenter.loadData(getLimit(), false);
            }
        }
    }

    /**
     * 获取当前作品
     */
    public Story getStory() {
        return mStory;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_detail;
    }

    @Override
    protected boolean isSwipeLayoutEnable() {
        // With false, refreshData skips resetting the swipe layout's refreshing state.
        return false;
    }

    @Override
    protected void handleError(APIError error) {
        super.handleError(error);
        // The header, divider and extra-info line are hidden only when the presenter holds no
        // items; a failed load of a further page leaves the header over the existing list.
        if (mPresenter.isEmpty()) {
            ViewUtils.setGone(mStoryHeader, true);
            ViewUtils.setGone(mStoryDivider, true);
            ViewUtils.setGone(mStoryExtraInfo, true);
        }
    }

    /**
     * 点击编辑作品信息
     */
    @OnClick(R.id.btn_work_info_edit)
    public void editWorkInfo() {
        // Opens the info screen only when the story is editable; otherwise a toast names the
        // story's status_cn.
        if (mStory != null && mStory.can_edit) {
            StoryHelper.INSTANCE.startActivity(mStory, StoryInfoActivity.class);
        } else {
            AppHelper.showToast(mStory.status_cn + "文章，不可编辑");
        }
    }

    @Override
    public void refreshData(List<Story> items, boolean isRefresh, APIError error) {
        Logger.t("Fragment").e("newIntent....");
        if (isShowLoading()) {
            ViewUtils.setGone(mProgressWheel, true);
        }

        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        // Load-more is re-evaluated on every result because mStory may have changed from single to
        // serial since the last load.
        mListAdapter.setEnableLoadMore(isLoadMoreEnable());
        // 加载失败
        if (error != null) {
            handleError(error);
            return;
        } else {
            ViewUtils.setGone(mStoryHeader, false);
            ViewUtils.setGone(mStoryDivider, false);
            ViewUtils.setGone(mStoryExtraInfo, false);

            if (mStory != null) {
                setUpBaseStoryInfo();
            }
            if (EmptyUtils.isNotEmpty(items)) {
                // 加载更多且已有数据时刷新列表，否则设置新数据
                if (!isRefresh && mListAdapter.getData() != null && !mListAdapter.getData().isEmpty()) {
                    Logger.t("Fragment").e("newIntent..notifyDataSetChanged..");
                    mListAdapter.loadMoreComplete();
                } else {
                    Logger.t("Fragment").e("newIntent..setNewItems..");
                    // Both flags are false only after at least one pause followed by a resume. The
                    // first load after creation therefore keeps the intent's story, while a reload
                    // after returning to the screen makes items.get(0) the header story.
                    if (!isPaused && !isCreated) {
                        mStory = items.get(0);
                        setUpBaseStoryInfo();
                    }
                    mListAdapter.setNewData(items);
                    mListAdapter.loadMoreComplete();
                }
            } else {
                // An empty page with no items at all counts as the end, and handleError receives
                // the null error from this branch, which hides the header views because the
                // presenter is empty.
                if (mPresenter.isEmpty()) {
                    isEnd = true;
                    handleError(error);
                } else {
                    // An empty further page keeps the list and just shows the end footer.
                    mListAdapter.showLoadMoreEnd();
                }
            }
        }
    }

    /**
     * Presenter callback. The assignment and the header redraw run together as one task on
     * DudianerApplication.mainExecutor, and a null serialisation is ignored.
     */
    public void setUpSerialisation(final Serialisation serialisation) {
        if (serialisation != null) {
            DudianerApplication.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mStory.serialisation = serialisation;
                    setUpBaseStoryInfo();
                }
            });

        }
    }

    /**
     * Presenter callback that swaps in a whole new story and redraws the header in one task on
     * DudianerApplication.mainExecutor; a null story is ignored.
     */
    public void setUpSingleStory(final Story story) {
        if (story != null) {
            DudianerApplication.mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mStory = story;
                    setUpBaseStoryInfo();
                }
            });

        }
    }

    /**
     * Each header field comes from mStory.serialisation when it exists, otherwise from mStory;
     * after that, toolbar actions are pruned by the story's kind and id.
     */
    public void setUpBaseStoryInfo() {
        if (mStory != null) {
            ImageLoader.load(ImageLoader.with(this),
                    mStory.serialisation != null ? mStory.serialisation.cover : mStory.cover, mStoryCover);

            Category category = mStory.serialisation != null ? mStory.serialisation.category : mStory.category;
            if (category != null) {
                mStoryCategory.setText(category.name);
            } else {
                mStoryCategory.setText("未分类");
            }
            mStoryCategory.setVisibility(View.VISIBLE);
            mStorySummary.setText(mStory.serialisation != null ? mStory.serialisation.summary : mStory.summary);

            // The title fallback applies only to single stories; a serial shows
            // serialisation.title even when it is empty.
            String title = mStory.title;
            if (mStory.serialisation != null) {
                title = mStory.serialisation.title;
            } else if (TextUtils.isEmpty(title)) {
                title = "未命名";
            }
            mStoryTitle.setText(title);

            String serialStatus = "已完结";
            // Status 0 is treated as ongoing; any other value, or a single story, shows as
            // finished.
            if (mStory.serialisation != null && mStory.serialisation.status == 0) {
                serialStatus = "连载中";
            }
            // For example, a serial with vol 5 and status 0 gives "共5话（连载中）", and a single story
            // always gives "共1话（已完结）".
            mStoryExtraInfo.setText("共" + (mStory.serialisation != null ? mStory.serialisation.vol : 1) + "话（" + serialStatus + "）");
            getAttachActivity().invalidateOptionsMenu();

            if (mStory.serialisation == null) {
                getAttachActivity().initToolbar().getMenu().removeItem(R.id.action_status);
            }

            // A negative id on whichever object describes the story (the serialisation for a
            // serial, the story itself for a single) removes both the status and the share
            // actions.
            if ((mStory.serialisation == null && mStory.id < 0) ||
                    (mStory.serialisation != null && mStory.serialisation.id < 0)) {
                getAttachActivity().initToolbar().getMenu().removeItem(R.id.action_status);
                getAttachActivity().initToolbar().getMenu().removeItem(R.id.action_share);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three cases: a single story is converted to a serial; a finished serial (status 1) is
        // set back to ongoing; an ongoing serial goes straight to the editor. In each case the
        // editor receives a story built from the serialisation, together with the last loaded
        // chapter's id.
        mFabWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A single story that cannot be edited is stopped with a toast before any
                    // dialog opens.
                    if (!mStory.can_edit && mStory.serialisation == null) {
                        AppHelper.showToast("作品已签约，请将新话提交给编辑");
                        return;
                    }

                    if (mStory.serialisation == null) {
                        LoadingDialog.showSingleButtonDialog(getAttachActivity(), "连载不能转为单篇，确定转为连载吗", new DialogListener() {
                            @Override
                            public void onConfirm() {
                                // The new serialisation is built locally from the single story's
                                // fields, starting as ongoing (status 0) with vol 2 and
                                // created/updated set to the current time.
                                Serialisation serialisation = new Serialisation();
                                serialisation.status = 0;
                                serialisation.title = mStory.title;
                                serialisation.hits = mStory.hits;
                                serialisation.vol = 2;
                                serialisation.cover = mStory.cover;
                                serialisation.summary = mStory.summary;
                                serialisation.category = mStory.category;
                                serialisation.word_count = mStory.word_count;
                                serialisation.created = TimeUtils.millis2String(System.currentTimeMillis());
                                serialisation.updated = TimeUtils.millis2String(System.currentTimeMillis());
                                // This is attached to mStory before createSerialStory receives
                                // mStory. On success it is replaced by the returned serialisation;
                                // on failure it is dropped, so the story stays single.
                                mStory.serialisation = serialisation;

                                // 转为连载
                                StoryHelper.INSTANCE.createSerialStory(mStory, new StoryHelper.StoryCallback() {
                                    @Override
                                    public void onStoryLoaded(Story newStory) {
                                        // 最后一章的id传给编辑器
                                        Story previous = mPresenter.getItems().get(mPresenter.getItems().size() - 1);
                                        int previousId = previous != null ? previous.id : -1;

                                        mStory.serialisation = newStory.serialisation;
                                        // From here on mStory is a fresh story built from the
                                        // server's serialisation, and that object is what the
                                        // editor receives.
                                        mStory = StoryHelper.INSTANCE.createStory(newStory.serialisation);
                                        StoryHelper.INSTANCE.startActivityWithPreviousId(mStory, EditStoryActivity.class, previousId);
                                    }

                                    @Override
                                    public void onStoryFailed(Throwable e) {
                                        mStory.serialisation = null;
                                        AppHelper.showToast("转为连载失败");
                                    }
                                }, true);
                            }
                        });

                    } else if (mStory.serialisation.status == 1) {
                        // 已完结：先改为连载中，再打开编辑器
                        LoadingDialog.showSingleButtonDialog(getAttachActivity(), "确定修改为连载中吗", new DialogListener() {
                            @Override
                            public void onConfirm() {
                                // Only a story with a non-negative id asks the server to change
                                // the status; otherwise the status is flipped locally and the
                                // editor opens directly.
                                if (mStory.id >= 0) {
                                    StoryHelper.INSTANCE.updateSerialStatus(mStory, 0, new StoryHelper.StoryCallback() {
                                        @Override
                                        public void onStoryLoaded(Story updateStory) {
                                            // The local status is only set to ongoing once the
                                            // server has accepted the change.
                                            mStory.serialisation.status = 0;
                                            // 最后一章的id传给编辑器
                                            Story previous = mPresenter.getItems().get(mPresenter.getItems().size() - 1);
                                            int previousId = previous != null ? previous.id : -1;
                                            Story newStory = StoryHelper.INSTANCE.createStory(mStory.serialisation);
                                            StoryHelper.INSTANCE.startActivityWithPreviousId(newStory, EditStoryActivity.class, previousId);
                                        }

                                        @Override
                                        public void onStoryFailed(Throwable e) {
                                            // A non-blank errorUserMsg from an APIError is shown
                                            // as it is; any other failure gets the generic toast.
                                            if (e instanceof APIError && !StringUtils.isTrimEmpty(((APIError) e).errorUserMsg)) {
                                                AppHelper.showToast(((APIError) e).errorUserMsg);
                                            } else {
                                                AppHelper.showToast("修改状态失败");
                                            }
                                        }
                                    });
                                } else {
                                    mStory.serialisation.status = 0;
                                    // 最后一章的id传给编辑器
                                    Story previous = mPresenter.getItems().get(mPresenter.getItems().size() - 1);
                                    int previousId = previous != null ? previous.id : -1;
                                    Story newStory = StoryHelper.INSTANCE.createStory(mStory.serialisation);
                                    StoryHelper.INSTANCE.startActivityWithPreviousId(newStory, EditStoryActivity.class, previousId);
                                }
                            }
                        });

                    } else {
                        // 连载中：直接打开编辑器
                        Story previous = mPresenter.getItems().get(mPresenter.getItems().size() - 1);
                        int previousId = previous != null ? previous.id : -1;
                        Story newStory = StoryHelper.INSTANCE.createStory(mStory.serialisation);
                        StoryHelper.INSTANCE.startActivityWithPreviousId(newStory, EditStoryActivity.class, previousId);
                    }
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.t("CATCH_ERROR").e(e.toString());
                    }
                }
            }
        });
        // Handles the same show_share_dialog flag as newIntent, but read from the fragment
        // arguments when the view is first created.
        if (getArguments() != null && mStory != null) {
            boolean showShare = getArguments().getBoolean("show_share_dialog", false);// 默认不显示
            if (showShare) {
                FullScreenShareDialog.Companion.show(getFragmentManager(), mStory, FullScreenShareDialog.SOURCE_EDIT_WORK);
            }
        }
    }

    @Override
    protected StoryDetailAdapter createAdapter() {
        return new StoryDetailAdapter(this);
    }

    @Override
    public StoryDetailLoader createPresenter() {
        // The presenter starts with the story read in onCreate; newIntent later replaces it
        // through setStory.
        return new StoryDetailLoader(this, mStory);
    }

    /**
     * 删除最新章
     */
    public void deleteLatest() {
        // The last list item is the chapter deleted. When it is the only item, deleting it removes
        // the whole work, so the screen closes once the delete succeeds. Otherwise the item is
        // dropped from the list and the chapter count in the header goes down by one.
        final Story story = mPresenter.getItems().get(mPresenter.getItems().size() - 1);
        if (getPresenter().getItems().size() == 1) {
            // In the one-chapter case the analytics event is sent before confirmation; in the
            // other case only after the user confirms.
            MobclickAgent.onEvent(getContext(), "delete");
            LoadingDialog.showSingleButtonDialog(getAttachActivity(), "删除本话后将删除整篇文章", new DialogListener() {
                @Override
                public void onConfirm() {
                    StoryHelper.INSTANCE.deleteStory(story, new StoryHelper.StoryCallback() {
                        @Override
                        public void onStoryLoaded(Story newStory) {
                            // Flags the works list to reload the next time it is used.
                            ProfileWorksFragment.setNewStory(true);
                            getAttachActivity().finish();
                        }

                        @Override
                        public void onStoryFailed(Throwable e) {
                            AppHelper.showToast("删除失败");
                        }
                    }, true);
                }
            });

        } else {
            LoadingDialog.showSingleButtonDialog(getAttachActivity(), "删除后不可恢复，确定删除吗", new DialogListener() {
                @Override
                public void onConfirm() {
                    MobclickAgent.onEvent(getContext(), "delete");
                    StoryHelper.INSTANCE.deleteStory(story, new StoryHelper.StoryCallback() {
                        @Override
                        public void onStoryLoaded(Story newStory) {
                            ProfileWorksFragment.setNewStory(true);
                            // The last item is removed from the presenter's list before the
                            // adapter is notified at the end of this callback.
                            getPresenter().getItems().remove(mPresenter.getItems().size() - 1);
                            if (mStory.serialisation != null) {
                                // For example, an ongoing serial with vol 4 drops to 3, and the
                                // line becomes "共3话（连载中）".
                                mStory.serialisation.vol--;
                            }
                            String serialStatus = "已完结";
                            if (mStory.serialisation != null && mStory.serialisation.status == 0) {
                                serialStatus = "连载中";
                            }
                            mStoryExtraInfo.setText("共" + (mStory.serialisation != null ? mStory.serialisation.vol : 1) + "话（" + serialStatus + "）");
                            mListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onStoryFailed(Throwable e) {
                            if (e instanceof APIError && !StringUtils.isTrimEmpty(((APIError) e).errorUserMsg)) {
                                AppHelper.showToast(((APIError) e).errorUserMsg);
                            } else {
                                AppHelper.showToast("删除失败");
                            }
                        }
                    }, false);
                }
            });
        }
    }

    /**
     * Only the first call after each resume has an effect, and it changes the icon of toolbar menu
     * item 0 only for a serial; later calls do nothing until onResume resets the flag.
     */
    public void tryDisableEndMenu() {
        if (isSerialEnd) {
            isSerialEnd = false;
            if (mStory.serialisation != null) {
                getAttachActivity().initToolbar().getMenu().getItem(0).setIcon(R.drawable.ic_menu_end_disable);
            }
        }
    }

    @Override
    protected boolean isLoadMoreEnable() {
        // True only for a serial whose serialisation id is non-negative; single stories and
        // serials with negative ids never page.
        return mStory != null && mStory.serialisation != null && mStory.serialisation.id >= 0;
    }

    @Override
    protected boolean goneLoadMoreEnd() {
        // Passed to loadMoreEnd in onLoadMoreRequested once isEnd is set.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code or a null result hides the soft keyboard instead; a non-OK
        // result with data does nothing.
        if (REQ_EDIT_TITLE == requestCode && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String saveTitle = data.getStringExtra(EditStoryInfoDialog.Companion.getEditTitleKey());
                // A blank or whitespace-only title is rejected before any request is sent.
                if (StringUtils.isTrimEmpty(saveTitle)) {
                    AppHelper.showToast("请输入内容");
                    return;
                }
                // 编辑指定章节
                final Story scopeStory = mPresenter.getItems().get(mListAdapter.getEditPosition());
                final String oldTitle = scopeStory.title;
                // The item at the adapter's edit position is renamed before updateStoryInfo is
                // called with it, and gets its old title back if the update fails.
                scopeStory.title = saveTitle;
                StoryHelper.INSTANCE.updateStoryInfo(scopeStory, new StoryHelper.StoryCallback() {
                    @Override
                    public void onStoryLoaded(Story newStory) {
                        // Only a single story mirrors the new chapter title into its header,
                        // because a serial's header shows the serialisation's title.
                        if (mStory.serialisation == null) {
                            mStory.title = saveTitle;
                            mStoryTitle.setText(saveTitle);
                        }
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onStoryFailed(Throwable e) {
                        scopeStory.title = oldTitle;
                        AppHelper.showToast("修改失败");
                    }
                });
            }
        } else {
            KeyboardUtils.hideSoftInput(getAttachActivity());
        }
    }
}
