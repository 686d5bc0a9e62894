/*
 * Shows the clusters of a PokemonClustersAggregates in reliability order and tags the screen with
 * their English names. newInstance orders the aggregates before parceling them, so that order
 * reaches onCreate and the ReliabilityAdapter.
 */
package com.go.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.analytics.ScreenGA;
import com.go.map.base.BaseFragment;
import com.go.map.data.autocomplete.ReliabilityAdapter;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.gardenor.analytics.TagManager;

public class ReliabilityFragment
		extends BaseFragment {
	private static final String POKEMON_LIST = "POKEMON_LIST";
	protected            RecyclerView                mRecyclerView;
	protected            PokemonClustersAggregates   mPokemonList;

	public static ReliabilityFragment newInstance(PokemonClustersAggregates pokemonList) {
		ReliabilityFragment fragment = new ReliabilityFragment();
		pokemonList.orderByReliability();
		Bundle args = new Bundle();
		args.putParcelable(POKEMON_LIST, pokemonList);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parceled aggregates written by newInstance, already ordered.
		mPokemonList = getArguments().getParcelable(POKEMON_LIST);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_reliability, container, false);
		mRecyclerView = (RecyclerView) root.findViewById(R.id.reliability_listing);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(new ReliabilityAdapter(mPokemonList));
		// For clusters named A and B, the screen name is VIEW_POKEMON followed by "_A_B".
		TagManager.ga().screen(ScreenGA.VIEW_POKEMON + joinPokemonNames("_")).tag();
		return root;
	}

	/**
	 * The separator goes before every name, including the first; with no clusters the result is
	 * "".
	 */
	private String joinPokemonNames(String separator) {
		String result = "";
		for (PokemonClusters pokemonCluster : mPokemonList.getPokemonClusters()) {
			result += separator + pokemonCluster.getPokemon().getNames().getEn();
		}
		return result;
	}
}
