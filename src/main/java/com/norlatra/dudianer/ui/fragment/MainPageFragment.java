/*
 * Shows a tabbed pager of channels passed in through the fragment's arguments, reports each tab
 * selection to analytics, and jumps to a channel's page when an event bus envelope asks for it.
 * onCreate reads the channel list from the "channels_info" argument. onViewCreated then builds the
 * pager adapter from that same list and links the tab strip to the pager. isRegisterEventBus opts
 * the fragment into the event bus, so onEvent receives envelopes on the posting thread.
 */
package com.norlatra.dudianer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norlatra.common.util.Utils;
import com.norlatra.dudianer.R;
import com.norlatra.dudianer.event.Envelope;
import com.norlatra.dudianer.model.bean.Channel;
import com.norlatra.dudianer.ui.adapter.ChannelPagerAdapter;
import com.norlatra.dudianer.ui.base.BaseFragment;
import com.norlatra.tablayout.SlidingTabLayout;
import com.norlatra.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPageFragment extends BaseFragment {

    @BindView(R.id.channel_tab)
    SlidingTabLayout mChannelTab;

    @BindView(R.id.channel_viewpager)
    ViewPager mChannelViewpager;

    /**
     * Read once in onCreate and shared by the adapter, the tab listener and onEvent; onEvent
     * treats index i of this list as page i of the pager.
     */
    private List<Channel> mChannels;
    private ChannelPagerAdapter mChannelsPageAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, because a null getArguments() makes this
        // line throw a NullPointerException.
        mChannels = getArguments().getParcelableArrayList("channels_info");
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets the child fragment manager, so the channel pages are nested fragments
        // owned by this fragment.
        mChannelsPageAdapter = new ChannelPagerAdapter(getChildFragmentManager(), mChannels);
        mChannelViewpager.setAdapter(mChannelsPageAdapter);
        mChannelTab.setViewPager(mChannelViewpager);
        mChannelTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Builds the analytics attributes, turning the id into a string by concatenation,
                // so an id of 12 is sent as "12".
                HashMap<String, String> map = new HashMap<>();
                map.put("channel_id", "" + mChannels.get(position).id);
                map.put("channel_name", mChannels.get(position).name);
                MobclickAgent.onEvent(Utils.getContext(), "tab_select", map);
            }
            // Reselecting the current tab sends no analytics event.
            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 99)
    public void onEvent(Envelope envelop) {
        if(envelop == null){
            return;
        }
        switch (envelop.code){
            // Switch to the page of the channel id carried in the event
            case 9:
                // For code 9 the data must be an Integer, otherwise the cast throws. Example: with
                // channel ids [3, 7, 12] and data 7, the loop matches at i = 1 and selects page 1.
                int channelId = (int) envelop.data;
                // Skips the switch if the event arrives before the channel list is read or after
                // the pager field has been cleared.
                if(mChannels != null && mChannelViewpager != null) {
                    for(int i = 0; i < mChannels.size(); i++){
                        if(channelId == mChannels.get(i).id){
                            // Passing false switches pages without a scroll animation; when no id
                            // matches, the current page stays.
                            mChannelViewpager.setCurrentItem(i,false);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
