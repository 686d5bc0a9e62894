/*
 * A custom layout holding a tab bar with one tab per HomeTabs constant, added in declaration
 * order, each with its title and icon resources. Inflation and tab creation happen in init, which
 * the CustomLayout constructors call, so the tab layout is filled by the time construction ends.
 */
package com.go.map.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.go.map.R;

public class BottomNavbar extends CustomLayout {

    /**
     * Each constant carries a logical index plus string and drawable resource ids. The indexes 0
     * and 1 match the declaration order in which tabs are added.
     */
    public enum HomeTabs{
        MAP(0, R.string.around_me, R.drawable.ic_tab_iv), ANALYSE(1, R.string.analyse_pokemon, R.drawable.ic_near);

        //Fields
        int index;
        @StringRes
        int titleId;
        @DrawableRes
        int iconId;

        HomeTabs(int index, @StringRes int titleId, @DrawableRes int iconId) {
            this.index = index;
            this.titleId = titleId;
            this.iconId = iconId;
        }

        @Nullable
        public static HomeTabs fromIndex(int index){
            HomeTabs result = null;
            for (HomeTabs tab : values()) {
                if (tab.index == index){
                    result = tab;
                    break;
                }
            }

            return result;
        }

        @StringRes
        public int getTitleId() {
            return titleId;
        }

        @DrawableRes
        public int getIconId() {
            return iconId;
        }

        public int getIndex() {
            return index;
        }
    }

    protected TabLayout mTabLayout;

    public BottomNavbar(Context context) {
        super(context);
    }

    public BottomNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(@Nullable AttributeSet attrs) {
        inflate(R.layout.view_bottom_navbar);

        mTabLayout = (TabLayout) findViewById(R.id.navbar_tablayout);

        fillBottomNavbar();
    }

    protected void fillBottomNavbar(){
        // Tabs are appended in enum order, so a tab's position equals its constant's index only
        // while the indexes stay 0, 1 in that order.
        for (HomeTabs tab : HomeTabs.values()) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab.getTitleId())
                    .setIcon(tab.getIconId()));
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }
}
