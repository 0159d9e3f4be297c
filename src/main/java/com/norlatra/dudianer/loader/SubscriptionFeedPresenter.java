/*
 * Loads the subscription feed only while an account is logged in. When logged out, fetchPage
 * returns null, which ListPresenter reports as code 3. Each request also sends the id of the last
 * loaded item, and the constructor raises the shared PAGE_SIZE to 20.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.model.bean.SubscriptionFeed;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

public class SubscriptionFeedPresenter extends ListPresenter<SubscriptionFeed> {

    public SubscriptionFeedPresenter(DataView view) {
        super(view);
        PAGE_SIZE = 20;
    }

    @Override
    protected retrofit2.Call<List<SubscriptionFeed>> fetchPage(int offset, int size) {
        retrofit2.Call<List<SubscriptionFeed>> request = null;

        if (AccountManager.getInstance().isLoggedIn()) {

            List<SubscriptionFeed> items = getItems();

            // Stays 0 on the first load and on refresh, because reset clears items before loadData
            // calls fetchPage.
            int minId = 0;
            if (!items.isEmpty()) {
                minId = items.get(items.size() - 1).id;
            }

            request = apiService.getSubscriptions(offset, size, minId);
        }

        return request;
    }
}
