/*
 * Pages one fragment per channel in a view pager, titled by the channel name. The fragment for a
 * page is made from the channel's url by a helper, and a grid fragment built from 0 is the
 * fallback when the helper returns null. The channel list is kept by reference, so its size at
 * each getCount call sets the page count.
 */
package com.norlatra.dudianer.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norlatra.dudianer.model.bean.Channel;
import com.norlatra.dudianer.ui.fragment.ChatGridFragment;
import com.norlatra.dudianer.helper.AppHelper;

import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<Channel> channels;

    public ChannelPagerAdapter(FragmentManager fm, List<Channel> channels) {
        super(fm);
        this.channels = channels;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; nothing is cached here.
        Fragment fragment = AppHelper.createFragment(channels.get(position).url);
        return fragment == null ? ChatGridFragment.newInstance(0) : fragment;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

}
