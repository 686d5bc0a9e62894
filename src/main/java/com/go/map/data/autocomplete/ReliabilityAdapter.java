/*
 * RecyclerView adapter that shows each PokemonClusters of a PokemonClustersAggregates as one
 * pokemon_reliability_line row, bound through PokemonReliabilityViewHolder.bind. It holds the
 * aggregate given at construction, so changes to it appear only after a RecyclerView notify call.
 */
package com.go.map.data.autocomplete;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.views.PokemonReliabilityViewHolder;

public class ReliabilityAdapter extends RecyclerView.Adapter<PokemonReliabilityViewHolder> {
    protected PokemonClustersAggregates adapterList;

    public ReliabilityAdapter(PokemonClustersAggregates signalizedPokemons) {
        adapterList = signalizedPokemons;
    }

    @Override
    public PokemonReliabilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pokemon_reliability_line, parent, false);
        return new PokemonReliabilityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PokemonReliabilityViewHolder holder, int position) {
        PokemonClusters signalizedPokemon = adapterList.getPokemonClusters().get(position);

        holder.bind(signalizedPokemon);
    }

    @Override
    public int getItemCount() {
        // A null cluster list counts as zero items, so onBindViewHolder is never called for it.
        return adapterList.getPokemonClusters() == null ? 0 : adapterList.getPokemonClusters().size();
    }


}
