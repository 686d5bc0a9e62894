/*
 * Builds the payload for reporting a Pokémon sighting: the pokemon id and coordinates come from
 * the caller, and the user id and credentials come from the current login state.
 */
package com.go.map.requests.model;

import com.go.map.data.LoginManager;
import com.google.android.gms.maps.model.LatLng;

public class PokemonReport {

    private String userId;
    private String pokemonId;

    private Credentials credentials;

    private double latitude;
    private double longitude;

    /**
     * Takes the user fields from LoginManager when the method is called, so the report holds
     * whoever is logged in at that moment; a null latLng throws a NullPointerException before the
     * report is returned.
     */
    public static PokemonReport buildReport(String pokemonId, LatLng latLng) {
        PokemonReport pokemonReport = new PokemonReport();

        pokemonReport.userId = LoginManager.get().getUserId();
        pokemonReport.credentials = LoginManager.get().getUserCredentials();

        pokemonReport.pokemonId = pokemonId;

        pokemonReport.latitude = latLng.latitude;
        pokemonReport.longitude = latLng.longitude;

        return pokemonReport;
    }
}
