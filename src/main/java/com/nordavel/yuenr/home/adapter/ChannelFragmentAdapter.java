/*
 * Serves one ChannelFragment per channel to a ViewPager, with the channel title as the page title;
 * the list passed in is kept as is, so the caller changes it and then calls
 * notifyDataSetChanged().
 */
package com.nordavel.yuenr.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.support.v4.app.FragmentStatePagerAdapter;
import com.nordavel.yuenr.home.model.Channel;
import com.nordavel.yuenr.home.ui.ChannelFragment;

import java.util.List;

/**
 * Null channels gives a count of zero, but getItem and getPageTitle index the list directly, so
 * they expect a non-null list.
 */
public class ChannelFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Channel> channels;

    public ChannelFragmentAdapter(FragmentActivity fragmentActivity, List<Channel> channels) {
        super(fragmentActivity.getSupportFragmentManager());
        this.channels = channels;
    }
        
        @Override
    public Fragment getItem(int i) {
        // Each page gets the channel's title, its id and its own page index.
        return ChannelFragment.newInstance(this.channels.get(i).title, this.channels.get(i).id, i);
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).title;
    }

    /**
     * Always reporting POSITION_NONE makes the pager drop and rebuild every page after
     * notifyDataSetChanged(), so a reordered or replaced channel list never shows stale fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
