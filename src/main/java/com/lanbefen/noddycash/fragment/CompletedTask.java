/*
 * Hosts a tabbed pager of completed items: once the view is created, a
 * MyViewPagerAdapter_Completed fills the ViewPager and the TabLayout is linked to it.
 */
package com.lanbefen.noddycash.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.adapters.MyViewPagerAdapter_Completed;

public class CompletedTask extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    public CompletedTask() {
        // Required empty public constructor
    }


    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completed_task, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTablayout(view);
    }

    private void setupTablayout(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_completedtask);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one, so they follow its lifecycle.
        viewPager.setAdapter(new MyViewPagerAdapter_Completed(getChildFragmentManager()));
        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_completedtask);
        // setupWithViewPager builds one tab per adapter page from the page titles and keeps the
        // selected tab and page in step.
        tabLayout.setupWithViewPager(viewPager);
    }

}
