/*
 * Supplies the tabs of a view pager. getItem builds the fragment for a page index, and
 * getPageTitle returns that page's label from a parallel array. getCount fixes how many pages
 * exist.
 */
package com.lanbefen.noddycash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanbefen.noddycash.fragment.EarnMoreFragment;
import com.lanbefen.noddycash.fragment.OffersFragment;
import com.lanbefen.noddycash.fragment.ShareandEarnFragment;
import com.lanbefen.noddycash.fragment.ShoppingFragment;

/**
 * Adapter for showing tabs to user.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match both the length of tabTitles and the branches in getItem. A larger count would
     * make getPageTitle read past the end of the array.
     */
    final int PAGE_COUNT = 4;
    private String tabTitles[] = new String[]{"Offers", "Share and Earn", "Earn More", "Shop"};

    public MyViewPagerAdapter(FragmentManager fm){
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for a position, so each
     * call returns a new instance.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if(position == 0){
            fragment = new OffersFragment();
        }else if(position == 1) {
            fragment = new ShareandEarnFragment();
        }else if(position == 2){
            fragment = new EarnMoreFragment();
        }else{
            // Every position other than 0, 1 or 2 ends up here, so position 3 gives the shopping
            // tab.
            fragment = new ShoppingFragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The index is used directly, so titles follow the same order as the branches in getItem.
        return tabTitles[position];
    }
}
