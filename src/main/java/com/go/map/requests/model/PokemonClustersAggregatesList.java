/*
 * Response wrapper for the tile endpoint, holding the aggregates Gson reads from
 * pokemonLocationReportClusterAggregates; the list is null if that key is absent.
 */
package com.go.map.requests.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PokemonClustersAggregatesList {

    @SerializedName("pokemonLocationReportClusterAggregates")
    private List<PokemonClustersAggregates> mPokemonClustersAggregates;

    public List<PokemonClustersAggregates> getPokemonClustersAggregates() {
        return mPokemonClustersAggregates;
    }

}
