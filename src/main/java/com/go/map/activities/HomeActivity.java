/*
 * Hosts the home screen: a ViewPager whose pages come from HomeAdapter, kept in step with the tab
 * layout inside the bottom navigation bar. Page swipes move the selected tab and tab taps move the
 * pager, so the two listeners registered in onCreate keep both views on the same index. Page count
 * and page content both follow the BottomNavbar.HomeTabs enum.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.go.map.fragment.AnalysisFragmentController;
import com.go.map.fragment.HomeMapFragment;
import com.go.map.views.BottomNavbar;

public class HomeActivity extends BaseActivity
{

    public static void openMe(@NonNull Context context)
    {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    protected ViewPager mViewPager;
    protected BottomNavbar mBottomNavbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mViewPager = (ViewPager) findViewById(R.id.home_pager);
        mBottomNavbar = (BottomNavbar) findViewById(R.id.home_bottom_bar);
        mViewPager.setAdapter(new HomeAdapter(getSupportFragmentManager()));
        // Swiping to another page selects the tab at that page's index in the bottom bar.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mBottomNavbar.getTabLayout()));
        // Tapping a tab moves the pager to the tab's index; only onTabSelected is overridden here.
        mBottomNavbar.getTabLayout().addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager)
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Do not smooth scroll (default true)
                mViewPager.setCurrentItem(tab.getPosition(), false);
            }
        });
    }

    /**
     * A state pager adapter keeps only nearby fragments alive and saves the state of the others,
     * so getItem can be called again for a position after its earlier fragment was destroyed.
     */
    protected class HomeAdapter extends FragmentStatePagerAdapter
    {

        public HomeAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // The pager position is turned into a tab through HomeTabs.fromIndex, and the switch
            // below picks the fragment for that tab.
            BottomNavbar.HomeTabs homeTabs = BottomNavbar.HomeTabs.fromIndex(position);
            Fragment fragment;
            switch (homeTabs)
            {
                case MAP:
                    fragment = HomeMapFragment.newInstance();
                    break;
                case ANALYSE:
                    fragment = AnalysisFragmentController.newInstance();
                    break;
                // Any tab other than MAP and ANALYSE gets an empty Fragment, so a new enum
                // constant shows a blank page until a case is added here.
                default:
                    fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // One page per HomeTabs constant, so the positions handed to getItem run from 0 to
            // this count minus 1.
            return BottomNavbar.HomeTabs.values().length;
        }
    }
}
