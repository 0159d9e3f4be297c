/*
 * Pages the current account's reward records into a DataView through ListPresenter's loading flow,
 * sending the logged-in user id along with the offset and size ListPresenter tracks.
 */
package com.norlatra.dudianer.loader;

import com.norlatra.dudianer.app.account.AccountManager;
import com.norlatra.dudianer.model.bean.AccountFeed;
import com.norlatra.dudianer.ui.base.DataView;

import java.util.List;

public class AccountFeedPresenter extends ListPresenter<AccountFeed> {
    public AccountFeedPresenter(DataView view) {
        super(view);
    }

    @Override
    protected retrofit2.Call<List<AccountFeed>> fetchPage(int offset, int size) {
        return apiService.getUserRewardRecords(AccountManager.getInstance().getUserId(), offset, size);
    }
}
