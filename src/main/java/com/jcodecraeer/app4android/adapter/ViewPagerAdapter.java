/*
 * Serves pages to a ViewPager from fragments handed over through addFrag. As a
 * FragmentPagerAdapter it keeps each created page in the given FragmentManager rather than
 * destroying it when it scrolls off.
 */
package com.jcodecraeer.app4android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and tab titles in two parallel lists, so position n maps to both the page
 * and its title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself; a position past the end throws
        // IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The fragment list's size. After addFrag, the owner must call notifyDataSetChanged for an
        // attached pager to see the change.
        return mFragmentList.size();
    }

    /**
     * The only way to add a page. It appends to both lists, so they never differ in length.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
