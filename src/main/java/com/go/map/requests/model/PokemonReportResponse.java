/*
 * Holds the ids returned after a report is submitted: the new report's id and the id of the
 * cluster it was grouped into.
 */
package com.go.map.requests.model;

import com.google.gson.annotations.SerializedName;

public class PokemonReportResponse {

    @SerializedName("pokemonLocationReportId")
    private String pokemonLocationReportId;

    @SerializedName("pokemonLocationReportClusterId")
    private String pokemonLocationReportClusterId;

    public String getPokemonLocationReportId() {
        return pokemonLocationReportId;
    }

    public String getPokemonLocationReportClusterId() {
        return pokemonLocationReportClusterId;
    }

}
