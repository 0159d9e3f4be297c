/*
 * Lists the user's subscription feed entries in a single column with inset dividers, and opens
 * WebActivity for the chat of a tapped entry. It replaces the base list's refreshData and initData
 * to control when the progress wheel shows and how an empty result turns into a custom empty
 * state, whose button posts an event. Event-bus messages with codes 1, 2 or 7 mark the data dirty,
 * and onResume then reloads once. Each time the page becomes visible, force load is set and
 * lazyLoad is called.
 */
package com.norlatra.dudianer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.event.EventBusHelper;
import com.norlatra.dudianer.loader.SubscriptionFeedPresenter;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.bean.SubscriptionFeed;
import com.norlatra.dudianer.ui.activity.WebActivity;
import com.norlatra.dudianer.ui.adapter.SubscriptionFeedAdapter;
import com.norlatra.dudianer.ui.base.BaseListFragment;
import com.norlatra.recyclyerview.RecyclerAdapter;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注的数据 grid页面
 * <p/>
 */
public class FollowChatLGridFragment extends BaseListFragment<SubscriptionFeed, SubscriptionFeedPresenter, SubscriptionFeedAdapter> {

    // 数据是否脏了
    private boolean isDataDirty;

    @Override
    public SubscriptionFeedPresenter createPresenter() {
        return new SubscriptionFeedPresenter(this);
    }

    @Override
    protected SubscriptionFeedAdapter createAdapter() {
        return new SubscriptionFeedAdapter(R.layout.item_follow_grid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mListAdapter != null) {
            mListAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, View view, int position) {
                    // Entries without a chat are ignored, since WebActivity is opened with the
                    // chat id.
                    SubscriptionFeed model = (SubscriptionFeed) adapter.getItem(position);
                    if (model != null && model.chat != null) {
                        WebActivity.startWithId(getAttachActivity(), model.chat.id);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }


    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        RecyclerView.ItemDecoration dividerDecoration = null;
        // A divider is built only when the adapter implements FlexibleDividerDecoration.VisibilityProvider.
        // Otherwise the list has no decoration.
        if (mListAdapter instanceof FlexibleDividerDecoration.VisibilityProvider) {
            // The divider is inset 112dp from the left and by spacing_medium from the right, and
            // the adapter decides for each row whether a divider is drawn.
            dividerDecoration = new HorizontalDividerItemDecoration.Builder(getAttachActivity())
                    .color(Utils.getResources().getColor(R.color.divider_line_color))
                    .sizeResId(R.dimen.one_dp_small_divider)
                    .margin(ConvertUtils.dp2px(112f), Utils.getResources().getDimensionPixelSize(R.dimen.spacing_medium))
                    .visibilityProvider(mListAdapter)
                    .build();
        }

        return dividerDecoration;
    }

    @Override
    protected void handleError(APIError error) {
        // The base handling runs first. The error view is then inflated from getErrorLayout() if
        // still null and reshaped into an empty-follow prompt. The layout must contain error_img,
        // error_text and error_reload_text, or the lookups return null and the calls below throw.
        super.handleError(error);
        if (mErrorView == null) {
            mErrorView = View.inflate(getAttachActivity(), getErrorLayout(), null);
        }

        if (mErrorView != null) {
            ImageView imageView = (ImageView) mErrorView.findViewById(R.id.error_img);
            imageView.setImageResource(R.drawable.ic_follow_empty);

            TextView textView = (TextView) mErrorView.findViewById(R.id.error_text);
            textView.setText(getString(R.string.error_empty_folow_tip));
            textView.setTextSize(16);

            RoundTextView followTab = (RoundTextView) mErrorView.findViewById(R.id.error_reload_text);
            followTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            followTab.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            followTab.setText("去推荐看看");
            followTab.setStrokeColor(getResources().getColor(R.color.colorPrimary));
            followTab.setVisibility(View.VISIBLE);

            mErrorView.setVisibility(View.VISIBLE);
            followTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping posts an Envelope with code 3 through the EventBusHelper singleton,
                    // for whichever subscriber handles that code.
                    Envelope<?> envelope = new Envelope<>();
                    envelope.code = 3;
                    EventBusHelper.getInstance().post(envelope);
                }
            });
        }
    }

    @Override
    public void refreshData(List<SubscriptionFeed> list, boolean isRefresh, APIError error) {
        // Handles results without calling super. It stops the progress wheel and swipe refresh,
        // sets load-more from isLoadMoreEnable(), then takes one case: an error, a non-empty list,
        // an empty list while the presenter has no items, or an empty list while it still has
        // some.
        Logger.t("Fragment").e("newIntent....");
        if (isShowLoading()) {
            ViewUtils.setGone(mProgressWheel, true);
        }

        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }

        mListAdapter.setEnableLoadMore(isLoadMoreEnable());

        if (error != null) {
            if (isRefresh) {
                // On a failed refresh the old rows are cleared and load-more is ended before the
                // error view shows; a failed later page keeps its rows.
                mListAdapter.setNewData(new ArrayList<>());
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            }
            handleError(error);
        } else if (EmptyUtils.isNotEmpty(list)) {
            // The list is handed to the adapter only on refresh or when the adapter holds no
            // items. Otherwise only loadMoreComplete() is called.
            if (isRefresh || (mListAdapter.getData() == null ||
                    mListAdapter.getData().isEmpty())) {
                Logger.t("Fragment").e("newIntent..setNewItems..");
                mListAdapter.setNewData(list);
                mListAdapter.loadMoreComplete();
            } else {
                Logger.t("Fragment").e("newIntent..notifyDataSetChanged..");
                mListAdapter.loadMoreComplete();
            }
        } else if (mPresenter.isEmpty()) {
            // error is null in this branch, so handleError receives null and shows the empty state
            // when nothing has been loaded.
            handleError(error);
        } else {
            // Items exist but this page returned nothing, so the adapter's load-more end state is
            // shown.
            mListAdapter.showLoadMoreEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isDataDirty) {
            // The flag is cleared before onRefresh, so one batch of events causes one reload.
            isDataDirty = false;
            onRefresh();
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // 需要接收订阅状态变化的事件
        return true;
    }

    @Override
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInHiddenChanged, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInHiddenChanged, isHappenedInSetUserVisibleHintMethod);
        // Together with isLazyLoad() returning false, this runs on every switch to the page, not
        // only the first.
        if (isVisibleToUser) {
            // 每次切到该页面为true
            setForceLoad(true);
            lazyLoad();
        }
    }

    @Override
    public void initData() {
        Logger.t("Fragment").e(this.toString() + ", mPresenter.isLoading()=" + mPresenter.isLoading() + ", mPresenter.isEmptyData=" + mPresenter.isEmpty());
        // A load already in progress is not started twice. The progress wheel shows only when the
        // presenter has no items, so a reload over existing rows leaves them visible without a
        // spinner.
        if (!mPresenter.isLoading()) {
            if (isShowLoading()) {
                if (mPresenter.isEmpty()) {
                    ViewUtils.setGone(mProgressWheel, false);
                } else {
                    ViewUtils.setGone(mProgressWheel, true);
                }
            }

            // A first-page load starts over, so the end marker is reset and loadData runs with
            // isRefresh true.
            isEnd = false;
            mPresenter.loadData(getLimit(), true);
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 99)
    @Keep
    public void onSubscribeEvent(final Envelope event) {
        if (event != null) {
            switch (event.code) {
                case 1:
                case 2:
                    // 订阅状态变化，标记数据已脏，resume时刷新
                    isDataDirty = true;
                    if (mPresenter != null && mPresenter.getItems() != null) {
                        // The presenter's items are emptied right away, so the next load starts
                        // from an empty presenter list.
                        mPresenter.getItems().clear();
                    }
                    break;
                case 7:
                    isDataDirty = true;
                    // Removing the sticky copy stops EventBus from delivering this event again to
                    // later registrations.
                    EventBusHelper.getInstance().removeSticky(event);
                    break;
                default:
                    break;
            }
        }
    }
}
