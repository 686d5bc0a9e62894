/*
 * Mutable holder for every argument an ObservableCache call may need; each call reads only the
 * fields its endpoint uses.
 */
package com.go.map.requests.classic;

import com.go.map.requests.model.CredentialsContainer;
import com.go.map.requests.model.PokemonReport;
import com.go.map.requests.model.User;
import com.go.map.requests.model.Vote;

public class GoApiRequestParams {

    public String pokemonId;
    public String clusterId;
    public String userId;
    public int latitude;
    public int longitude;
    public int zoomLevel;

    public User user;
    public Vote vote;
    public PokemonReport pokemonReport;
    public CredentialsContainer credentials;

    /**
     * Joins the id and tile fields with SEPARATOR and hashes the resulting string. The body
     * objects are left out, so two requests that differ only in body hash alike. For example,
     * pokemonId 25 with nothing else set gives 25£null£null£0£0£0£.
     */
    public int getHash() {
        StringBuilder sb = new StringBuilder();
        sb.append(pokemonId).append(SEPARATOR);
        sb.append(clusterId).append(SEPARATOR);
        sb.append(userId).append(SEPARATOR);
        sb.append(latitude).append(SEPARATOR);
        sb.append(longitude).append(SEPARATOR);
        sb.append(zoomLevel).append(SEPARATOR);
        return sb.toString().hashCode();
    }

    private static final String SEPARATOR = "£";
}
