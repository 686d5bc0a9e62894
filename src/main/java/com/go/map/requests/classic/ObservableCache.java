/*
 * Turns GoApiRequestParams into observables ready to subscribe. Each method picks the fields it
 * needs, calls the matching GoApi endpoint through Api.get(), and wraps the result with
 * commonObservable from BaseObservable. Four read endpoints go through process, passing their own
 * CacheCache field and a force flag. The rest wrap the API call directly. Api.init should run
 * first, because the first Api.get() builds the shared client.
 */
package com.go.map.requests.classic;

import com.go.map.requests.base.BaseObservable;
import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.requests.model.PokemonClustersAggregatesList;
import com.go.map.requests.model.PokemonList;
import com.go.map.requests.model.PokemonReportResponse;
import com.go.map.requests.model.User;
import com.go.map.requests.model.Version;
import com.go.map.requests.model.Vote;
import com.go.map.requests.rx.CacheCache;

import rx.Observable;

public class ObservableCache extends BaseObservable
{
    /**
     * Created lazily by get() and kept for the life of the process.
     */
    private static ObservableCache instance;

    /**
     * There is one CacheCache per response type that goes through process, and each is handed to
     * process by the matching method.
     */
    private CacheCache<Observable<Pokemon>> pokemonObservableCache = new CacheCache<>();
    private CacheCache<Observable<Vote>> voteObservableCache = new CacheCache<>();
    private CacheCache<Observable<PokemonClustersAggregates>> pokemonOnTileObservableCache = new CacheCache<>();
    private CacheCache<Observable<PokemonClusters>> pokemonClusterObservableCache = new CacheCache<>();


    public static ObservableCache get()
    {
        if (instance == null)
        {
            instance = new ObservableCache();
        }
        return instance;
    }

    private ObservableCache()
    {
        super();
    }

    /**
     * Lets a method give process the code that builds its observable instead of the observable
     * itself. Each implementation captures the caller's params.
     */
    private interface ObservableMaker
    {
        Observable createObservable();
    }

    // Caching is bypassed: always creates a fresh observable
    public Observable process(CacheCache cacheCache, GoApiRequestParams allocineApiRequestParams, boolean force, ObservableMaker observableMaker)
    {
        return observableMaker.createObservable();
    }

    /**
     * Non-forcing overload. getVote, getPokemonOnTile and getPokemonCluster follow the same
     * pattern.
     */
    public synchronized Observable<Pokemon> getPokemon(final GoApiRequestParams goApiRequestParams)
    {
        return getPokemon(goApiRequestParams, false);
    }

    public synchronized Observable<Pokemon> getPokemon(final GoApiRequestParams goApiRequestParams, boolean force)
    {
        // The cast is needed because process and ObservableMaker use the raw Observable type.
        return (Observable<Pokemon>) process(pokemonObservableCache, goApiRequestParams, force,
                new ObservableMaker()
                {
                    @Override
                    public Observable createObservable()
                    {
                        // Reads pokemonId only when process invokes the maker.
                        return commonObservable(Api.get().pokemon(goApiRequestParams.pokemonId));
                    }
                });
    }

    public synchronized Observable<PokemonList> dump()
    {
        return commonObservable(Api.get().dump());
    }

    public synchronized Observable<User> createUser(final GoApiRequestParams goApiRequestParams)
    {
        // Only the user field of the params is sent.
        return commonObservable(Api.get().createUser(goApiRequestParams.user));
    }

    public synchronized Observable<PokemonReportResponse> reportPokemon(final GoApiRequestParams goApiRequestParams)
    {
        return commonObservable(Api.get().reportPokemon(goApiRequestParams.pokemonReport));
    }

    public synchronized Observable<PokemonClustersAggregatesList> getPokemons(final GoApiRequestParams goApiRequestParams)
    {
        // Arguments are passed in GoApi's order: longitude first, then latitude, then zoomLevel.
        return commonObservable(Api.get().getPokemons(goApiRequestParams.longitude, goApiRequestParams.latitude, goApiRequestParams.zoomLevel));
    }

    public synchronized Observable<Void> addVote(final GoApiRequestParams goApiRequestParams)
    {
        // Needs clusterId, userId and vote set on the params.
        return commonObservable(Api.get().addVote(goApiRequestParams.clusterId, goApiRequestParams.userId, goApiRequestParams.vote));
    }

    public synchronized Observable<Vote> getVote(final GoApiRequestParams goApiRequestParams)
    {
        return getVote(goApiRequestParams, false);
    }

    public synchronized Observable<Vote> getVote(final GoApiRequestParams goApiRequestParams, boolean force)
    {
        return (Observable<Vote>) process(voteObservableCache, goApiRequestParams, force,
                new ObservableMaker()
                {
                    @Override
                    public Observable createObservable()
                    {
                        return commonObservable(Api.get().getVote(goApiRequestParams.clusterId, goApiRequestParams.userId));
                    }
                });
    }

    public synchronized Observable<Void> deleteVote(final GoApiRequestParams goApiRequestParams)
    {
        // Needs clusterId, userId and credentials, and the credentials travel in the DELETE body.
        return commonObservable(Api.get().deleteVote(goApiRequestParams.clusterId, goApiRequestParams.userId, goApiRequestParams.credentials));
    }

    public synchronized Observable<PokemonClustersAggregates> getPokemonOnTile(final GoApiRequestParams goApiRequestParams)
    {
        return getPokemonOnTile(goApiRequestParams, false);
    }

    public synchronized Observable<PokemonClustersAggregates> getPokemonOnTile(final GoApiRequestParams goApiRequestParams, boolean force)
    {
        return (Observable<PokemonClustersAggregates>) process(pokemonOnTileObservableCache, goApiRequestParams, force,
                new ObservableMaker()
                {
                    @Override
                    public Observable createObservable()
                    {
                        // Reads the three tile fields plus pokemonId.
                        return commonObservable(Api.get().getPokemonOnTile(goApiRequestParams.longitude, goApiRequestParams.latitude, goApiRequestParams.zoomLevel, goApiRequestParams.pokemonId));
                    }
                });
    }

    public synchronized Observable<PokemonClusters> getPokemonCluster(final GoApiRequestParams goApiRequestParams)
    {
        return getPokemonCluster(goApiRequestParams, false);
    }

    public synchronized Observable<PokemonClusters> getPokemonCluster(final GoApiRequestParams goApiRequestParams, boolean force)
    {
        return (Observable<PokemonClusters>) process(pokemonClusterObservableCache, goApiRequestParams, force,
                new ObservableMaker()
                {
                    @Override
                    public Observable createObservable()
                    {
                        // Only clusterId is read from the params.
                        return commonObservable(Api.get().getPokemonCluster(goApiRequestParams.clusterId));
                    }
                });
    }
    public synchronized Observable<Version> getVersion()
    {
        return commonObservable(Api.get().getVersion());
    }
}
