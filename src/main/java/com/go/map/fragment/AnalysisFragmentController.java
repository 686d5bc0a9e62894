/*
 * Hosts the analysis screen: a toolbar padded below the status bar, a button that opens the
 * evaluated listing activity, and one child fragment under a fixed tag. The child is the empty
 * view when EvaluatedPokemons is empty and the evaluated list otherwise. While attached, a
 * receiver registered with EvaluatedPokemons swaps the child when that emptiness no longer matches
 * what is shown. tag() sends a screen hit named from the current child and, for the list, its
 * selected sort. It runs when the fragment becomes visible and on each resume after the first
 * while visible.
 */
package com.go.map.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.activities.AnalysisPokemonListingActivity;
import com.go.map.analytics.ScreenGA;
import com.go.map.base.BaseFragment;
import com.go.map.model.EvaluatedPokemons;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.screen.ScreenUtil;

public class AnalysisFragmentController extends BaseFragment {

    /**
     * Every child lookup goes through this tag, so the replace and getCurrentFragment must use the
     * same value.
     */
    private static final String ANALYSIS_FGT_TAG = "ANALYSIS_FGT_TAG";

    protected AnalysisPokemonEvolution mAnalysisPokemonEvolution = new AnalysisPokemonEvolution();
    protected Toolbar mToolbar;
    /**
     * Stays true until the first onResume, so that resume sends no screen hit. Later resumes send
     * one only while isVisibleToUser is set.
     */
    boolean fromCreation = true;

    protected boolean isVisibleToUser = false;

    public static AnalysisFragmentController newInstance() {
        return new AnalysisFragmentController();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_controller, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.activity_toolbar);
        mToolbar.setTitle(R.string.analyse_pokemon);

        // The status bar height is added both to the top padding and to the layout height, so the
        // toolbar's content stays at its original size below the status bar.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop() + statusBarHeight,
                mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
        mToolbar.getLayoutParams().height = mToolbar.getLayoutParams().height + statusBarHeight;

        view.findViewById(R.id.evaluated_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisPokemonListingActivity.openMe(getContext());
            }
        });

        // The child is chosen from the current data each time the view is built.
        updateDisplayedFragment();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        if (!fromCreation && isVisibleToUser) {
            tag();
        }
        fromCreation = false;

    }

    /**
     * The screen name stays "" when the child is neither known type or the sort is not RECENT or
     * STRONG. The hit is still sent with that empty name.
     */
    protected void tag() {
        if (getCurrentFragment() != null) {
            Fragment currentFragment = getCurrentFragment();
            String screen = "";

            if (currentFragment instanceof EmptyAnalysisFragment) {
                screen = ScreenGA.ANALYSE_EMPTY;
            } else if (currentFragment instanceof EvaluatedPokemonFragment) {
                EvaluatedPokemons.EvaluatedSort evaluatedSort = ((EvaluatedPokemonFragment) currentFragment).getCurrentSortSelection();

                switch (evaluatedSort) {
                    case RECENT:
                        screen = ScreenGA.ANALYSE_RECENT;
                        break;
                    case STRONG:
                        screen = ScreenGA.ANALYSE_STRONGER;
                        break;
                }
            }

            TagManager.ga().screen(screen).tag();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // Becoming visible sends a hit at once, independent of the onResume path.
        if (isVisibleToUser) {
            tag();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registration here is paired with removal in onDetach, so the receiver only acts while
        // the fragment is attached.
        EvaluatedPokemons.get().setOnEvaluatedPokemonEvolution(mAnalysisPokemonEvolution);
    }

    @Override
    public void onDetach() {
        EvaluatedPokemons.get().removeOnEvaluatedPokemonEvolution(mAnalysisPokemonEvolution);

        super.onDetach();
    }


    protected void updateDisplayedFragment() {
        // commitAllowingStateLoss lets the swap run even after state is saved. The choice is
        // recomputed in onCreateView anyway.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_analysis_controller, getAnalysisFragment(), ANALYSIS_FGT_TAG)
                .commitAllowingStateLoss();
    }


    protected boolean isEmptyFragmentDisplayed() {
        return getCurrentFragment() instanceof EmptyAnalysisFragment;
    }

    protected boolean isResultFragmentDisplayed() {
        return getCurrentFragment() instanceof EvaluatedPokemonFragment;
    }

    protected Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentByTag(ANALYSIS_FGT_TAG);
    }


    protected Fragment getAnalysisFragment() {
        return EvaluatedPokemons.get().isEmpty() ?
                EmptyAnalysisFragment.newFragment() :
                EvaluatedPokemonFragment.newFragment();
    }

    protected class AnalysisPokemonEvolution extends EvaluatedPokemons.EvaluatedPokemonEvolutionBroadcastReceiver {
        @Override
        public void onEvaluatedPokemonEvolution() {
            // Replaces the child only on a mismatch: empty data with the list shown, or data with
            // the empty view shown. Adding to a non-empty list leaves the child in place.
            if ((EvaluatedPokemons.get().isEmpty() && isResultFragmentDisplayed())
                    || (!EvaluatedPokemons.get().isEmpty() && isEmptyFragmentDisplayed())) {
                updateDisplayedFragment();
            }
        }
    }
}
