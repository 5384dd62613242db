/*
 * Supplies a fixed two-page pager: position 0 builds a new CompletedOfferFragment, any other
 * position builds a new CompletedStories, and each page title is read from tabTitles at the same
 * index.
 */
package com.lanbefen.noddycash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanbefen.noddycash.fragment.CompletedOfferFragment;
import com.lanbefen.noddycash.fragment.CompletedStories;

public class MyViewPagerAdapter_Completed extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;
    private String tabTitles[] = new String[]{"Completed offers", "Completed Stories"};

    public MyViewPagerAdapter_Completed(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new CompletedOfferFragment();
        } else {
            fragment = new CompletedStories();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // The pager asks only for positions below getCount(), so the index stays within 0 to 1.
        return tabTitles[position];
    }
}
