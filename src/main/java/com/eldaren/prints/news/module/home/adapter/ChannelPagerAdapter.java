package com.eldaren.prints.news.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.eldaren.prints.news.module.home.ClassifyFragment;
import com.eldaren.prints.news.module.home.entity.Channel;

import java.util.List;

/**
 * One ClassifyFragment per channel. Item ids are channel ids, so a rebuilt adapter reattaches each
 * channel's own page wherever the channel now sits.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
    private List<Channel> channels;

    public ChannelPagerAdapter(FragmentManager fm, List<Channel> channels) {
        super(fm);
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // Set before the view exists, so the fragment's first initState loads this channel.
        ClassifyFragment fragment = new ClassifyFragment();
        fragment.setChannelId(channels.get(position).getId());
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment restored by the FragmentManager gets its channel id back here.
        ClassifyFragment fragment = (ClassifyFragment) super.instantiateItem(container, position);
        fragment.setChannelId(channels.get(position).getId());
        return fragment;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return channels.get(position).getId();
    }
}
