/*
 * Loads a user's stories page by page for the given user id. It overrides loadData to hand the
 * view each fetched page on its own rather than the accumulated items list. It also skips the
 * connectivity check that ListPresenter performs first.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.bean.Story;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

public class CategoryStoryPresenter extends ListPresenter<Story> {
    private int userId;

    public CategoryStoryPresenter(DataView view, int userId) {
        super(view);
        this.userId = userId;

    }

    @Override
    protected retrofit2.Call<List<Story>> fetchPage(int offset, int size) {
        // Uses ApiClient directly rather than the inherited apiService field.
        return ApiClient.getInstance().getApiService().getUserChats(userId, offset, size);
    }


    /**
     * Keeps ListPresenter's offset bookkeeping: pageOffset moves ahead by pageSize before the
     * response arrives and moves back on failure, clamped at zero.
     */
    @Override
    public void loadData(final int pageSize, final boolean refresh) {
        refreshing = refresh;
        if (refresh) {
            reset();
        }

        loading = true;
        request = fetchPage(pageOffset, pageSize);
        pageOffset += pageSize;
        if (request == null) {
            loading = false;
            if (isViewAttached()) {
                // A null request is reported with a null error object, whereas ListPresenter
                // passes an APIError with code 3 here.
                getView().refreshData(null, refresh, null);

                pageOffset -= pageSize;
                pageOffset = pageOffset < 0 ? 0 : pageOffset;
            }
        } else {
            request.enqueue(new ApiCallback<List<Story>>() {
                @Override
                protected void onSuccess(retrofit2.Call<List<Story>> call, List<Story> list) {
                    loading = false;

                    // Only the new page is passed to the view; items is never filled by this
                    // override.
                    if (!list.isEmpty()) {
                        if (isViewAttached()) {
                            getView().refreshData(list, refresh, null);
                        }
                    } else {
                        // An empty page is reported as an APIError with code 6 instead of an empty
                        // list, and pageOffset stays advanced.
                        APIError error = new APIError(6);
                        if (isViewAttached()) {
                            getView().refreshData(null, refresh, error);
                        }
                    }
                }

                @Override
                protected void onError(retrofit2.Call<List<Story>> call, APIError error) {
                    loading = false;
                    if (isViewAttached()) {
                        // The rollback runs only while the view is attached and for any code
                        // except 3. Example: with pageSize 8 and offset 8, the request moves
                        // pageOffset to 16, and an error moves it back to 8 so the next call asks
                        // for the same page.
                        if (error.errorCode != 3) {
                            pageOffset -= pageSize;
                            pageOffset = pageOffset < 0 ? 0 : pageOffset;
                        }

                        getView().refreshData(null, refresh, error);
                    }
                }
            });
        }
    }
}
