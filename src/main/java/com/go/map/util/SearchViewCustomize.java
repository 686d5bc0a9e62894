/*
 * Strips the backgrounds behind a SearchView's query field and submit button: each is looked up by
 * id and given a null background through CompatUtil.setBackground.
 */
package com.go.map.util;

import android.support.v7.widget.SearchView;
import android.view.View;

import com.go.map.R;
import com.gardenor.util.compat.CompatUtil;

public class SearchViewCustomize {

    public static void removePlate(SearchView searchView) {
        View plateSearchView = searchView.findViewById(R.id.search_plate);
        CompatUtil.setBackground(plateSearchView, null);
        View plateSubmitView = searchView.findViewById(R.id.submit_area);
        CompatUtil.setBackground(plateSubmitView, null);
    }
}
