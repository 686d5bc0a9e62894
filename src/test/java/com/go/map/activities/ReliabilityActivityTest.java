/*
 * Tests the reliability screen against the server. Each test reports species and casts votes
 * through ObservableCache, finds the aggregate at a spot by asking for its tile at zoom 16, opens
 * ReliabilityActivity on it through openMe and reads the list's rows. Before each test the species
 * list is loaded from the server's dump and the user id is set to "voter", whose votes the rows
 * show as the user's own. Every test uses its own coordinates, so reports that earlier tests left
 * on the server stay out of its aggregate.
 */
package com.go.map.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.go.map.AppTest;
import com.go.map.R;
import com.go.map.data.Pokemons;
import com.go.map.data.UserPreferences;
import com.go.map.requests.classic.GoApiRequestParams;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.requests.model.PokemonReport;
import com.go.map.requests.model.Vote;
import com.go.map.util.TilesManager;
import com.go.map.views.PokemonReliabilityViewHolder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ReliabilityActivityTest extends AppTest
{
    @Before
    public void storeSpeciesListAndUser() throws Exception
    {
        // await blocks until the dump arrives, so the list is stored before any screen opens.
        Pokemons.get().setList(await(ObservableCache.get().dump()));
        UserPreferences.setUserId(RuntimeEnvironment.getApplication(), "voter");
    }

    @Test
    public void listsTheClustersMostReliableFirstWithTheirCountsAndTheUsersVote() throws Exception
    {
        LatLng spot = new LatLng(48.2, 3.3);
        // Each report counts as one like: species 7 ends with one like and another user's unlike,
        // species 4 with its report alone, and species 1 with two likes, one of them the user's
        // own.
        vote(report("7", spot), "other", Vote.Value.DOWN);
        report("4", spot);
        vote(report("1", spot), "voter", Vote.Value.UP);

        RecyclerView rows = open(spot);
        // The user's like only shows once the row has fetched the user's vote, so waiting for it
        // waits until the rows are complete.
        waitFor(() -> row(rows, 0).findViewById(R.id.reliability_pokemon_like).isSelected());
        // The order puts 66% first, the new cluster next and 33% last.
        assertRow(row(rows, 0), "Bulbasaur", "Reliability: 66%", "(2)", "(0)");
        assertRow(row(rows, 1), "Charmander", "New", "(1)", "(0)");
        assertRow(row(rows, 2), "Squirtle", "Reliability: 33%", "(1)", "(1)");
        // Another user's unlike must not show as the user's own.
        assertFalse(row(rows, 2).findViewById(R.id.reliability_pokemon_unlike).isSelected());
    }

    @Test
    public void aLikeThenAnUnlikeMoveTheCountsAndThumbsAndARepeatedTapSendsNothing() throws Exception
    {
        LatLng spot = new LatLng(-33.9, 18.4);
        report("25", spot);
        View row = row(open(spot), 0);
        View like = row.findViewById(R.id.reliability_pokemon_like);
        View unlike = row.findViewById(R.id.reliability_pokemon_unlike);
        TextView likes = (TextView) row.findViewById(R.id.reliability_pokemon_like_count);
        TextView unlikes = (TextView) row.findViewById(R.id.reliability_pokemon_unlike_count);

        // The report alone gives one like, so the user's like takes the count from (1) to (2).
        likeUntil(like, likes, "(2)");
        assertTrue(like.isSelected());

        // Switching to unlike moves the user's vote: the likes fall back to (1) and the unlikes
        // rise to (1).
        unlike.performClick();
        waitFor(() -> unlikes.getText().toString().equals("(1)"));
        assertEquals("(1)", likes.getText().toString());
        assertTrue(unlike.isSelected());
        assertFalse(like.isSelected());

        // A second unlike repeats the vote already held; twenty idle rounds give any request time
        // to come back, and the count must stay at (1).
        unlike.performClick();
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("(1)", unlikes.getText().toString());
    }

    @Test
    public void aRowBoundToAnotherClusterDropsTheLastOnesVote() throws Exception
    {
        LatLng spot = new LatLng(35.7, 139.7);
        vote(report("133", spot), "voter", Vote.Value.UP);
        LatLng elsewhere = new LatLng(-22.9, -43.2);
        report("4", elsewhere);
        RecyclerView rows = open(spot);
        View like = row(rows, 0).findViewById(R.id.reliability_pokemon_like);
        TextView likes = (TextView) row(rows, 0).findViewById(R.id.reliability_pokemon_like_count);
        // Waiting for the stored like to show makes the rebind below start from a row that holds
        // the user's vote.
        waitFor(like::isSelected);

        ((PokemonReliabilityViewHolder) rows.findViewHolderForAdapterPosition(0)).bind(aggregate(elsewhere).getPokemonClusters().get(0));
        assertFalse(like.isSelected());
        likeUntil(like, likes, "(2)");
        assertTrue(like.isSelected());
    }

    @Test
    public void aClusterIsFetchedByTheClusterIdOfTheParams() throws Exception
    {
        String clusterId = report("7", new LatLng(1.3, 103.8));
        GoApiRequestParams params = new GoApiRequestParams();
        params.clusterId = clusterId;
        // The cluster id returned by a report is enough to fetch that cluster again.
        assertEquals(clusterId, await(ObservableCache.get().getPokemonCluster(params)).getPokemonLocationReportClusterId());
    }

    /**
     * Taps like until the count shows: taps are ignored until the row has looked up the user's vote.
     */
    private static void likeUntil(View like, TextView likes, String count) throws Exception
    {
        waitFor(() -> {
            if (likes.getText().toString().equals(count))
            {
                return true;
            }
            like.performClick();
            return false;
        });
    }

    private static String report(String pokemonId, LatLng spot) throws Exception
    {
        GoApiRequestParams params = new GoApiRequestParams();
        params.pokemonReport = PokemonReport.buildReport(pokemonId, spot);
        // Returns the id of the cluster the report joined, which votes and lookups take.
        return await(ObservableCache.get().reportPokemon(params)).getPokemonLocationReportClusterId();
    }

    private static void vote(String clusterId, String userId, Vote.Value value) throws Exception
    {
        GoApiRequestParams params = new GoApiRequestParams();
        params.clusterId = clusterId;
        params.userId = userId;
        params.vote = Vote.buildVote(value);
        final boolean[] done = new boolean[1];
        // Completion is awaited instead of an item, so this works whether or not the vote
        // observable emits one; an error never sets the flag and ends in waitFor's ten-second
        // failure.
        ObservableCache.get().addVote(params).subscribe(v -> { }, e -> { }, () -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /**
     * The aggregate that the server's tile holds at that spot.
     */
    private static PokemonClustersAggregates aggregate(LatLng spot) throws Exception
    {
        GoApiRequestParams params = new GoApiRequestParams();
        // A zero-size box at the spot is projected to its zoom-16 tile, and the tile's left and
        // top are sent in the longitude and latitude fields.
        Rect tile = TilesManager.project(new LatLngBounds(spot, spot), 16);
        params.longitude = tile.left;
        params.latitude = tile.top;
        params.zoomLevel = 16;
        // The tile's first aggregate is taken, which is the spot's while no other reports fall in
        // that tile.
        return await(ObservableCache.get().getPokemons(params)).getPokemonClustersAggregates().get(0);
    }

    /**
     * Opens the reliability screen on the aggregate at that spot.
     */
    private static RecyclerView open(LatLng spot) throws Exception
    {
        // A bare activity only captures the Intent that openMe starts, and that Intent then builds
        // the real screen with its extras.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        ReliabilityActivity.openMe(caller, aggregate(spot));
        Activity activity = Robolectric.buildActivity(ReliabilityActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling lets the list bind and lay out its rows, so that row() finds their holders.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.reliability_listing);
    }

    private static View row(RecyclerView rows, int position)
    {
        // Only positions that are laid out have a holder; any other position gives null here.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(View row, String name, String reliability, String likes, String unlikes)
    {
        assertEquals(name, ((TextView) row.findViewById(R.id.reliability_pokemon_name)).getText().toString());
        assertEquals(reliability, ((TextView) row.findViewById(R.id.reliability_pokemon_reliability)).getText().toString());
        assertEquals(likes, ((TextView) row.findViewById(R.id.reliability_pokemon_like_count)).getText().toString());
        assertEquals(unlikes, ((TextView) row.findViewById(R.id.reliability_pokemon_unlike_count)).getText().toString());
    }

    private static <T> T await(Observable<T> observable) throws Exception
    {
        // The first non-null item ends the wait; a null item or no item leaves waitFor to fail
        // after ten seconds.
        AtomicReference<T> answer = new AtomicReference<>();
        observable.subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
