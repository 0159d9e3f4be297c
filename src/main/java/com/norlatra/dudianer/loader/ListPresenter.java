/*
 * Base for presenters that page a server list into a DataView. Subclasses supply fetchPage, which
 * builds a Retrofit call for an offset and size. loadData checks connectivity, moves pageOffset
 * ahead, enqueues the call, and on the response either appends to items or replaces them, then
 * hands the result or an APIError to the view. The pageOffset, loading and items fields are shared
 * with the callbacks and are read back by subclasses and callers.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.dudianer.model.api.APIError;
import com.norlatra.dudianer.model.api.ApiCallback;
import com.norlatra.dudianer.model.api.ApiClient;
import com.norlatra.dudianer.model.api.ApiService;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPresenter<T> extends BasePresenter<DataView> {

    public static String TAG = "ListPresenter";
    /**
     * Static and not final: SubscriptionFeedPresenter's constructor sets it to 20, and every later
     * reader of ListPresenter.PAGE_SIZE sees that value.
     */
    public static int PAGE_SIZE = 8;

    protected retrofit2.Call<List<T>> request;
    protected ApiService apiService;
    protected List<T> items = new ArrayList<>();

    /**
     * Offset of the next page to request.
     */
    protected int pageOffset;
    protected boolean loading, refreshing;

    public ListPresenter(DataView view) {
        super(view);
        apiService = ApiClient.getInstance().getApiService();

        reset();
    }

    /**
     * Does not cancel the pending request or change refreshing.
     */
    protected void reset() {
        pageOffset = 0;
        loading = false;
        items = new ArrayList<>();
    }

    protected abstract retrofit2.Call<List<T>> fetchPage(int offset, int size);

    public void loadData(final int pageSize, final boolean refresh) {
        refreshing = refresh;
        boolean isConnected = NetworkUtils.isConnected();

        // When offline, the view gets code 4, and offset, loading and items stay as they were.
        if (!isConnected) {
            APIError error = new APIError(4);
            if (isViewAttached()) {
                getView().refreshData(null, refresh, error);
            }
        } else {
            if (refresh) {
                reset();
            }

            loading = true;
            request = fetchPage(pageOffset, pageSize);
            // Moved ahead before the response arrives; the failure paths below subtract pageSize
            // again, clamped at zero. Example: size 8 at offset 16 requests from 16, sets
            // pageOffset to 24, and an error sets it back to 16.
            pageOffset += pageSize;
            if (request == null) {
                loading = false;
                if (isViewAttached()) {
                    // A null call, which SubscriptionFeedPresenter returns when logged out, is
                    // reported as code 3.
                    getView().refreshData(null, refresh, new APIError(3));

                    pageOffset -= pageSize;
                    pageOffset = pageOffset < 0 ? 0 : pageOffset;
                }
            } else {
                request.enqueue(new ApiCallback<List<T>>() {
                    @Override
                    protected void onSuccess(retrofit2.Call<List<T>> call, List<T> list) {
                        loading = false;
                        // A refresh replaces items with a copy of the page, while a later page is
                        // appended; either way the view gets the whole list. An empty page leaves
                        // items unchanged, keeps pageOffset advanced and is reported as code 6.
                        if (!list.isEmpty()) {
                            if (!refresh) {
                                items.addAll(list);
                            } else {
                                items = new ArrayList<>(list);
                            }
                            if (isViewAttached()) {
                                getView().refreshData(items, refresh, null);
                            }
                        } else {
                            APIError error = new APIError(6);
                            if (isViewAttached()) {
                                getView().refreshData(null, refresh, error);
                            }
                        }
                    }

                    @Override
                    protected void onError(retrofit2.Call<List<T>> call, APIError error) {
                        loading = false;
                        if (isViewAttached()) {
                            // Code 3 keeps pageOffset advanced and other codes roll it back; the
                            // rollback happens only while the view is attached.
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

    public boolean isEmpty() {
        return EmptyUtils.isEmpty(items);
    }

    public boolean isLoading() {
        return loading;
    }

    public List<T> getItems() {
        return items;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag without cancelling the pending request, whose callback will set it false
        // again.
        loading = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending call so that its result is not applied after the view is detached.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
