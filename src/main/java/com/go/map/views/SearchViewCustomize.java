package com.go.map.views;

import android.support.v7.widget.SearchView;
import android.view.View;

import com.go.map.R;
import com.gardenor.util.compat.CompatUtil;

public class SearchViewCustomize {
    /**
     * Removes the backgrounds of the search plate and the submit area on a {@link SearchView}
     *
     * @param searchView The search view to customize
     */
    public static void removePlate(SearchView searchView){
        // Looks the views up by the appcompat SearchView's internal ids search_plate and
        // submit_area, which must exist in the inflated SearchView.
        View searchPlate = searchView.findViewById(R.id.search_plate);
        CompatUtil.setBackground(searchPlate, null);
        View submitArea = searchView.findViewById(R.id.submit_area);
        CompatUtil.setBackground(submitArea, null);
    }
}
