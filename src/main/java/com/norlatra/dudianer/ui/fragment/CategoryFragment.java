/*
 * Shows categories in a four-column grid with no load-more and no item spacing, and lets the user
 * pick one. A tap hands the chosen category back to the host activity as a result and closes it
 * through onBackPressed.
 */
package com.norlatra.dudianer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlatra.dudianer.loader.CategoryPresenter;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.ui.adapter.CategoryAdapter;
import com.norlatra.dudianer.ui.base.BaseListFragment;
import com.norlatra.recyclyerview.RecyclerAdapter;

import java.util.List;

import org.parceler.Parcels;

public class CategoryFragment extends BaseListFragment<Category, CategoryPresenter, CategoryAdapter> {

    @Override
    public CategoryPresenter createPresenter() {
        return new CategoryPresenter(this);
    }

    @Override
    protected CategoryAdapter createAdapter() {
        return new CategoryAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Also stored in the inherited mLayoutManager field, not only returned.
        mLayoutManager = new GridLayoutManager(getAttachActivity(), 4);
        return mLayoutManager;
    }

    @Override
    public void refreshData(List<Category> list, boolean isRefresh, APIError error) {
        // 无加载更多功能，直接标记为已结束
        super.refreshData(list, isRefresh, error);
        // Set after super, so the value stays true whatever the base handling assigned.
        isEnd = true;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Null means no item decoration is added to the grid.
        return null;
    }

    @Override
    protected boolean goneLoadMoreEnd() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, View view, int position) {
                // 通过Activity结果回传选中的分类
                Category category = mPresenter.getItems().get(position);
                // The item is read from the presenter's list by adapter position, so both lists
                // must stay in the same order. The category is wrapped with Parceler under the key
                // "category"; the receiver unwraps it with Parcels.unwrap, and it arrives with
                // result code RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("category", Parcels.wrap(category));
                getAttachActivity().setResult(Activity.RESULT_CANCELED, intent);
                getAttachActivity().onBackPressed();
            }
        });
    }
}
