/*
 * A FragmentPagerAdapter over a fixed list of fragments and their titles. It records the tag of
 * every page it instantiates, so setNewFragments can remove all those fragments from the
 * FragmentManager in one transaction. getItemPosition always returns POSITION_NONE, so the
 * following notifyDataSetChanged makes the pager rebuild every page.
 */
package com.example.phone.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class NoScrollViewPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<String> strings;
    private List<Fragment> fragList;
    /**
     * Gets one entry per instantiateItem call, so the same name can appear more than once; it is
     * cleared only in setNewFragments.
     */
    private List<String> tags = new ArrayList<String>();

    public NoScrollViewPagerAdapter(FragmentManager fm, List<String> strings, List<Fragment> list) {
        super(fm);
        fragmentManager = fm;
        this.strings = strings;
        this.fragList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes strings by the same position as fragList, so strings needs at least getCount()
        // entries.
        return strings.get(position);
    }

    private String makeFragmentName(int viewId, long index) {
        // Builds the tag in the same form FragmentPagerAdapter uses for the fragments it adds, so
        // findFragmentByTag in setNewFragments can find them.
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = makeFragmentName(container.getId(), getItemId(position));

        tags.add(name);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A separate committed transaction shows the fragment, in case it had been hidden earlier.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commit();
        return fragment;
    }

    //当前方法执行 则adapter下所有的fragment实现重新创建
    public void setNewFragments() {

        if (tags != null) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            for (int i = 0; i < tags.size(); i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(tags.get(i));
                trans.remove(fragment);
            }
            trans.commit();
            // Runs the removal right away, so the fragments are gone from the manager before
            // notifyDataSetChanged makes the pager instantiate pages again.
            fragmentManager.executePendingTransactions();
            tags.clear();
        }
        notifyDataSetChanged();
    }

    //使notifyDataSetChanged生效
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
