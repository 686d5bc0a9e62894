/*
 * Declares the server endpoints as a Retrofit interface. Each method returns an RxJava 1
 * Observable that performs the HTTP call when subscribed. @Path arguments fill the URL segments
 * and @Body objects are serialized into the request. The endpoints cover the pokemon catalog,
 * location reports and their clusters, per-tile aggregates, per-user votes on a cluster, user
 * creation and a version check.
 */
package com.go.map.requests.classic;

import com.go.map.requests.model.CredentialsContainer;
import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.requests.model.PokemonClustersAggregatesList;
import com.go.map.requests.model.PokemonList;
import com.go.map.requests.model.PokemonReport;
import com.go.map.requests.model.PokemonReportResponse;
import com.go.map.requests.model.User;
import com.go.map.requests.model.Version;
import com.go.map.requests.model.Vote;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface GoApi {

    /**
     * Fetches a single cluster by its id.
     */
    @GET("pokemon-location-report-cluster/{pokemonLocationReportClusterId}")
    Observable<PokemonClusters> getPokemonCluster(
            @Path("pokemonLocationReportClusterId") String pokemonLocationReportClusterId);


    @GET("dump")
    Observable<PokemonList> dump();

    @GET("pokemon/{id}")
    Observable<Pokemon> pokemon(@Path("id") String id);


    @POST("user")
    Observable<User> createUser(@Body User userData);

    @POST("pokemon-location-report")
    Observable<PokemonReportResponse> reportPokemon(@Body PokemonReport pokemonReport);

    /**
     * Tiles are addressed by longitude index, then latitude index, then zoom level. For example,
     * getPokemons(12, 34, 5) requests tile/12/34/5/pokemon-location-report-cluster-aggregate and
     * returns every aggregate on that tile.
     */
    @GET("tile/{longitudeIndex}/{latitudeIndex}/{zoomLevel}/pokemon-location-report-cluster-aggregate")
    Observable<PokemonClustersAggregatesList> getPokemons(@Path("longitudeIndex") int longitudeIndex,
                                                       @Path("latitudeIndex") int latitudeIndex,
                                                       @Path("zoomLevel") int zoomLevel);

    /**
     * Uses the same tile addressing narrowed to one pokemon id, and returns a single aggregate
     * instead of a list.
     */
    @GET("tile/{longitudeIndex}/{latitudeIndex}/{zoomLevel}/pokemon-location-report-cluster/{pokemonId}")
    Observable<PokemonClustersAggregates> getPokemonOnTile(@Path("longitudeIndex") int longitudeIndex,
                                                        @Path("latitudeIndex") int latitudeIndex,
                                                        @Path("zoomLevel") int zoomLevel,
                                                        @Path("pokemonId") String pokemonId);


    /**
     * Observable<Void> yields no parsed body, so the caller only learns whether the call completed
     * or failed.
     */
    @POST("pokemon-location-report-cluster/{pokemonLocationReportClusterId}/vote/{userId}")
    Observable<Void> addVote(@Path("pokemonLocationReportClusterId") String pokemonLocationReportClusterId,
                             @Path("userId") String userId,
                             @Body Vote voteData);

    /**
     * Reads this user's vote on the cluster. It shares its path with addVote and deleteVote and
     * differs only in the HTTP method.
     */
    @GET("pokemon-location-report-cluster/{pokemonLocationReportClusterId}/vote/{userId}")
    Observable<Vote> getVote(@Path("pokemonLocationReportClusterId") String pokemonLocationReportClusterId,
                             @Path("userId") String userId);

    // DELETE with a request body, which @DELETE does not allow
    @HTTP(method = "DELETE", path = "pokemon-location-report-cluster/{pokemonLocationReportClusterId}/vote/{userId}", hasBody = true)
    Observable<Void> deleteVote(@Path("pokemonLocationReportClusterId") String pokemonLocationReportClusterId,
                                @Path("userId") String userId,
                                @Body CredentialsContainer credentialsContainer);

    @GET("version")
    Observable<Version> getVersion();

}
