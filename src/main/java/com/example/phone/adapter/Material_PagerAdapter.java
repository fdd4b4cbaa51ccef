/*
 * Pairs a list of fragments with a list of page titles for a pager. The page count comes from the
 * fragment list, so the title list must hold at least as many entries; titles can be changed one
 * at a time, or both lists replaced, each followed by a refresh.
 */
package com.example.phone.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class Material_PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragList;
    private Context context;
    private List<String> fragmentLists;


    @Override
    public CharSequence getPageTitle(int position) {
        // A null title entry is shown as an empty string.
        if (null != fragmentLists.get(position)) {
            return fragmentLists.get(position);
        }
        return "";
    }

    public void setPageTitle(int position, String title) {
        // Out-of-range positions are ignored, with no change and no refresh.
        if (position >= 0 && position < fragmentLists.size()) {
            fragmentLists.set(position, title);
            notifyDataSetChanged();
        }

    }

    public Material_PagerAdapter(FragmentManager fm, List<String> fragmentLists, List<Fragment> fragList) {
        super(fm);
        this.fragmentLists = fragmentLists;
        this.fragList = fragList;
    }

    public void setData(List<String> fragmentLists, List<Fragment> fragList) {
        this.fragmentLists = fragmentLists;
        this.fragList = fragList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    /**
     * Titles do not affect the count; a shorter title list makes getPageTitle throw for later
     * pages.
     */
    @Override
    public int getCount() {
        return fragList.size();
    }
}
