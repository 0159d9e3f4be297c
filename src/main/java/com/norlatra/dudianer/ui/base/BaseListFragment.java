package com.norlatra.dudianer.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norlatra.dudianer.R;
import com.norlatra.dudianer.loader.ListPresenter;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.ui.adapter.BaseDividerAdapter;
import com.norlatra.recyclyerview.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: pull to refresh reloads the first page, the adapter's load-more row asks for the
 * next one, and an error view stands in for a list that has nothing to show. The first page loads
 * when the fragment is first shown to the user, or at once when isLazyLoad() is false.
 */
public abstract class BaseListFragment<D, P extends ListPresenter<D>, A extends BaseDividerAdapter<D>>
        extends BaseMvpFragment<P> implements DataView<D, P>, SwipeRefreshLayout.OnRefreshListener,
        RecyclerAdapter.RequestLoadMoreListener {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected A mListAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mProgressWheel;
    protected View mErrorView;
    /**
     * True once the last page is in; load more then only shows the end.
     */
    protected boolean isEnd;

    private boolean forceLoad;
    private boolean isDataLoaded;

    protected abstract A createAdapter();

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    protected int getErrorLayout() {
        return R.layout.layout_error;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Nullable
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected int getLimit() {
        return ListPresenter.PAGE_SIZE;
    }

    protected boolean isShowLoading() {
        return true;
    }

    protected boolean isSwipeLayoutEnable() {
        return true;
    }

    protected boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * Whether the end of the list hides the load-more footer instead of showing "no more".
     */
    protected boolean goneLoadMoreEnd() {
        return false;
    }

    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * The next lazyLoad loads again even if data has been loaded.
     */
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    /**
     * How close to the end a bound row asks for the next page; call after onViewCreated.
     */
    public void setPreLoadNumber(int preLoadNumber) {
        mListAdapter.setPreLoadNumber(preLoadNumber);
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressWheel = view.findViewById(R.id.list_progress);
        mSwipeRefreshLayout = view.findViewById(R.id.list_swipeLayout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
        }

        mLayoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mListAdapter == null) {
            mListAdapter = createAdapter();
        }
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnLoadMoreListener(this);

        if (!isLazyLoad()) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mErrorView = null;
        mSwipeRefreshLayout = null;
        mProgressWheel = null;
    }

    @Override
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInHiddenChanged, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInHiddenChanged, isHappenedInSetUserVisibleHintMethod);
        if (isVisibleToUser && isLazyLoad()) {
            lazyLoad();
        }
    }

    /**
     * Loads the first page if the view is there and nothing is loaded yet, or if a load is forced.
     */
    protected void lazyLoad() {
        if (getView() == null || (isDataLoaded && !forceLoad)) {
            return;
        }
        forceLoad = false;
        isDataLoaded = true;
        hideErrorView();
        initData();
    }

    /**
     * Loads the first page, with the progress wheel while nothing is shown. Does nothing while a
     * load runs.
     */
    public void initData() {
        if (!mPresenter.isLoading()) {
            if (isShowLoading() && mProgressWheel != null) {
                mProgressWheel.setVisibility(mPresenter.isEmpty() ? View.VISIBLE : View.GONE);
            }
            isEnd = false;
            mPresenter.loadData(getLimit(), true);
        }
    }

    @Override
    public void onRefresh() {
        hideErrorView();
        isEnd = false;
        if (mListAdapter != null) {
            mListAdapter.setEnableLoadMore(false);
        }
        mPresenter.loadData(getLimit(), true);
    }

    @Override
    public void onLoadMoreRequested() {
        if (!mPresenter.isLoading()) {
            if (isEnd) {
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            } else {
                // No pull to refresh while a page loads; refreshData turns it back on.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                mPresenter.loadData(getLimit(), false);
            }
        }
    }

    /**
     * list is everything loaded so far (the presenter's items), or null with an error.
     */
    @Override
    public void refreshData(List<D> list, boolean isRefresh, APIError error) {
        if (isShowLoading() && mProgressWheel != null) {
            mProgressWheel.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        mListAdapter.setEnableLoadMore(isLoadMoreEnable());

        if (error != null) {
            if (isRefresh) {
                mListAdapter.setNewData(new ArrayList<D>());
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            }
            handleError(error);
        } else if (list != null && !list.isEmpty()) {
            if (isRefresh || mListAdapter.getData() == null || mListAdapter.getData().isEmpty()) {
                mListAdapter.setNewData(list);
            }
            mListAdapter.loadMoreComplete();
        } else if (mPresenter.isEmpty()) {
            handleError(error);
        } else {
            mListAdapter.showLoadMoreEnd();
        }
    }

    /**
     * With items on show, an empty page (error 6) ends the paging and any other error leaves the
     * list as it is. With none, the error view is shown; its reload button loads again.
     */
    protected void handleError(@Nullable APIError error) {
        List<D> shown = mListAdapter.getData();
        if (shown != null && !shown.isEmpty()) {
            if (error != null && error.errorCode == 6) {
                isEnd = true;
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            } else {
                mListAdapter.loadMoreComplete();
            }
            return;
        }
        if ((mErrorView == null || mErrorView.getParent() == null) && getView() != null) {
            mErrorView = View.inflate(getAttachActivity(), getErrorLayout(), null);
            ViewGroup root = getView().findViewById(R.id.list_root_view);
            if (root == null) {
                root = (ViewGroup) getView();
            }
            root.addView(mErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mErrorView.findViewById(R.id.error_reload_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    initData();
                }
            });
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }
}
