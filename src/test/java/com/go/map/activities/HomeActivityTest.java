/*
 * Builds the home screen and checks that its bottom bar has the two tabs in order. It then selects
 * the second tab and checks that the pager followed and that an analysis page is both visible to
 * the user and resumed.
 */
package com.go.map.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.go.map.R;
import com.go.map.fragment.AnalysisFragmentController;
import com.go.map.views.BottomNavbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{

    @Test
    public void opensWithMapAndAnalysisTabsAndTheAnalysisTabShowsItsPage()
    {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = ((BottomNavbar) activity.findViewById(R.id.home_bottom_bar)).getTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.around_me), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.analyse_pokemon), tabs.getTabAt(1).getText());

        tabs.getTabAt(1).select();
        // Idling runs the work posted by the tab selection, so the pager has moved before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_pager);
        assertEquals(1, pager.getCurrentItem());
        boolean shown = false;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            // The result is OR-ed over every fragment, so one fragment meeting all three
            // conditions is enough. A ViewPager keeps neighbouring pages attached, so being
            // present alone would prove nothing.
            shown |= fragment instanceof AnalysisFragmentController && fragment.getUserVisibleHint() && fragment.isResumed();
        }
        assertTrue(shown);
    }
}
