/*
 * Serves a list of fragments built by the caller to a ViewPager by index; the page count is the
 * list's size.
 */
package com.example.phone.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in list order.
 */
public class PageAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so later changes to the caller's list change what getItem and getCount
     * return.
     */
    private List<Fragment> list;

    public PageAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
