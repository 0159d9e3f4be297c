package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.bean.Category;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

/**
 * Loads categories through ListPresenter; fetchPage ignores offset and size and requests the full
 * category list on every call.
 */
public class CategoryPresenter extends ListPresenter<Category> {

    public CategoryPresenter(DataView view) {
        super(view);
    }

    @Override
    protected retrofit2.Call<List<Category>> fetchPage(int offset, int size) {
        return apiService.getCategories();
    }
}
