/*
 * Shows evaluated Pokemons in a two-tab pager with "most recent" and "strongest" tabs. Each page
 * is a listing fragment built for the sort mapped to its position. Tab and pager listeners link
 * the two both ways, so selecting either moves the other. getCurrentSortSelection exposes the sort
 * of the page shown, which the controller uses to name its screen hit.
 */
package com.go.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.base.BaseFragment;
import com.go.map.model.EvaluatedPokemons;
import com.go.map.util.FragmentStatelessPagerAdapter;

public class EvaluatedPokemonFragment extends BaseFragment {

    protected EvaluatedPokemonAdapter mEvaluatedPokemonAdapter;
    protected ViewPager mViewPager;

    public static EvaluatedPokemonFragment newFragment() {
        return new EvaluatedPokemonFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluated_pokemon, container, false);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.evaluated_tablayout);
        // Tab order must match getSort: position 0 is RECENT and any other position is STRONG.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.most_recent));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.strongest));

        // The child fragment manager keeps the pages nested inside this fragment.
        mEvaluatedPokemonAdapter = new EvaluatedPokemonAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) view.findViewById(R.id.evaluated_pager);
        mViewPager.setAdapter(mEvaluatedPokemonAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        return view;
    }

    public EvaluatedPokemons.EvaluatedSort getCurrentSortSelection() {
        // Valid only after onCreateView has set mViewPager.
        return getSort(mViewPager.getCurrentItem());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected EvaluatedPokemons.EvaluatedSort getSort(int position) {
        // Any position other than 0 maps to STRONG.
        return position == 0 ? EvaluatedPokemons.EvaluatedSort.RECENT : EvaluatedPokemons.EvaluatedSort.STRONG;
    }


    protected class EvaluatedPokemonAdapter extends FragmentStatelessPagerAdapter {

        public EvaluatedPokemonAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new listing fragment is built for each requested position.
            return EvaluatedPokemonListingFragment.newInstance(getSort(position));
        }

        @Override
        public int getCount() {
            // The page count follows the number of sort values, while tabs are added by hand.
            // Adding a sort value needs a matching tab and a getSort case.
            return EvaluatedPokemons.EvaluatedSort.values().length;
        }
    }
}
