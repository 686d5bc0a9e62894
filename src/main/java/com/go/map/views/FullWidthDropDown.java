/*
 * A layout-change listener that, on each layout of the view it is attached to, sets an
 * auto-complete field's dropdown width to the screen width minus the search view side margin on
 * both sides, and moves the dropdown by fixed horizontal and vertical offsets.
 */
package com.go.map.views;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.go.map.R;
import com.gardenor.util.screen.ScreenUtil;

public class FullWidthDropDown implements View.OnLayoutChangeListener{
    protected AutoCompleteTextView mAutoCompleteTextView;

    public FullWidthDropDown(AutoCompleteTextView autoCompleteTextView) {
        mAutoCompleteTextView = autoCompleteTextView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int searchviewMarginSide = mAutoCompleteTextView.getResources().getDimensionPixelOffset(R.dimen.searchview_margin_side);
        int antiMarginHorizontal = mAutoCompleteTextView.getResources().getDimensionPixelOffset(R.dimen.anti_dropdown_margin_horizontal);
        int antiMarginVertical = mAutoCompleteTextView.getResources().getDimensionPixelOffset(R.dimen.anti_dropdown_margin_vertical);
        // Example: a 1080 px screen with a 16 px side margin gives a 1048 px wide dropdown.
        mAutoCompleteTextView.setDropDownWidth(ScreenUtil.getScreenWidth(mAutoCompleteTextView.getContext()) - searchviewMarginSide * 2);
        mAutoCompleteTextView.setDropDownHorizontalOffset(antiMarginHorizontal);
        mAutoCompleteTextView.setDropDownVerticalOffset(antiMarginVertical);
    }
}
