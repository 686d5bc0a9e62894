/*
 * Placeholder fragment for the analysis page that only inflates a fixed layout; newFragment
 * creates it with no arguments.
 */
package com.go.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.base.BaseFragment;

/**
 * The analysis page while nothing has been evaluated yet.
 */
public class EmptyAnalysisFragment extends BaseFragment {

    public static EmptyAnalysisFragment newFragment() {
        return new EmptyAnalysisFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_empty_analysis, container, false);
    }
}
