/*
 * Walks the report flow end to end under Robolectric: from the home map tab to the species
 * listing, then to the report screen, then back to a marker on the map tab. Each screen is started
 * by hand from the intent the previous one asked for. setUp fills the shared Pokemons list from
 * ObservableCache and sets a user id before any screen opens. The other two tests check a report
 * the server refuses, and how the listing sorts and groups names under letter headers in French.
 */
package com.go.map.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.go.map.AppTest;
import com.go.map.R;
import com.go.map.data.Pokemons;
import com.go.map.data.UserPreferences;
import com.go.map.fragment.HomeMapFragment;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonList;
import com.go.map.views.LetterListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportPokemonTest extends AppTest
{
    @Before
    public void storeSpeciesListAndUser() throws Exception
    {
        // The subscriber lambda can only capture effectively final locals, so the list comes out
        // through a one-slot array.
        final PokemonList[] dump = new PokemonList[1];
        ObservableCache.get().dump().subscribe(list -> dump[0] = list);
        // The dump may arrive on another thread, so the test polls until the slot is filled before
        // using it.
        waitFor(() -> dump[0] != null);
        // The species list is shared through the Pokemons singleton, so the listing screens opened
        // later find it already loaded.
        Pokemons.get().setList(dump[0]);
        // A user id is stored in preferences before any report is sent.
        UserPreferences.setUserId(RuntimeEnvironment.getApplication(), "reporter");
    }

    @Test
    public void reportsThePickedSpeciesAtTheMapCentreAndTheMapTabShowsItsCluster() throws Exception
    {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeMapFragment mapTab = (HomeMapFragment) home.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomeMapFragment).findFirst().get();
        // getMap stays null until the map is ready, so the camera can only be moved after this
        // wait.
        waitFor(() -> mapTab.getMap() != null);
        LatLng start = new LatLng(43.6, 1.44);
        // The report screen is expected to open on this same target, as checked further on.
        mapTab.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(start, 16));

        home.get().findViewById(R.id.map_signal_button).performClick();
        // Robolectric records started activities instead of running them, so each next screen is
        // built from the captured intent.
        Intent listing = shadowOf(home.get()).getNextStartedActivity();
        ReportPokemonListingActivity listingActivity = Robolectric.buildActivity(ReportPokemonListingActivity.class, listing).setup().get();
        assertEquals(listingActivity.getString(R.string.select_a_pokemon_to_signal), toastText());
        ListView list = (ListView) listingActivity.findViewById(R.id.listView_period);
        // The position of the Pikachu row among the laid-out rows serves both as the child view to
        // click and as its item position.
        int pikachu = names(listingActivity, R.id.listView_period, R.id.listing_pokemon_line_text).indexOf("Pikachu");
        list.performItemClick(list.getChildAt(pikachu), pikachu, 0);
        // Picking a species closes the listing; the report screen comes from the intent it
        // started.
        assertTrue(listingActivity.isFinishing());

        Intent reportIntent = shadowOf(listingActivity).getNextStartedActivity();
        ReportPokemonActivity report = Robolectric.buildActivity(ReportPokemonActivity.class, reportIntent).setup().get();
        waitFor(() -> report.getMap() != null);
        // The report map opens where the home map camera was, not at a fixed spot.
        assertEquals(start, report.getMap().getCameraPosition().target);
        LatLng spot = new LatLng(43.601, 1.441);
        report.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(spot, 16));
        // The validate button is looked up inside the pin-position panel.
        report.findViewById(R.id.report_pin_position).findViewById(R.id.validate_button).performClick();
        // Sending is asynchronous, so the test waits for the screen to finish before reading the
        // toast.
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.report_sent), toastText());

        // Cycling the home screen through pause and resume comes before looking for the new report
        // on the map tab.
        home.pause().resume();
        mapTab.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(spot, 16));
        View map = ((ViewGroup) mapTab.getView().findViewById(R.id.map_container)).getChildAt(0);
        Intent[] opened = new Intent[1];
        // The marker may not be drawn yet and a tap on an empty map starts nothing, so the tap at
        // the view centre is repeated until an activity is started.
        waitFor(() -> {
            long now = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            opened[0] = shadowOf(home.get()).getNextStartedActivity();
            return opened[0] != null;
        });
        Activity reliability = Robolectric.buildActivity(ReliabilityActivity.class, opened[0]).setup().get();
        // Running the main looper lets the reliability screen fill its views before its name is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pikachu", ((TextView) reliability.findViewById(R.id.reliability_pokemon_name)).getText().toString());
    }

    @Test
    public void aReportTheServerRefusesLeavesTheScreenOpenWithItsMessage() throws Exception
    {
        // A species with id 0 is one the test expects the server to refuse.
        Pokemon unknown = new Gson().fromJson("{\"pokemonId\":\"0\",\"names\":{\"en\":\"MissingNo\"}}", Pokemon.class);
        // A bare activity is enough as caller; it only records the intent that openMe starts.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        ReportPokemonActivity.openMe(caller, unknown, CameraPosition.fromLatLngZoom(new LatLng(10, 10), 16));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ReportPokemonActivity report = Robolectric.buildActivity(ReportPokemonActivity.class, intent).setup().get();
        waitFor(() -> report.getMap() != null);
        report.findViewById(R.id.validate_button).performClick();
        // Any toast ends the wait; the next line checks that it carries the failure message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(report.getString(R.string.report_failed), toastText());
        assertFalse(report.isFinishing());
    }

    @Test
    public void theListingPutsANameStartingWithAnAccentedOrLowerCaseLetterUnderThePlainCapital()
    {
        // The default locale is JVM-wide, so it is kept here and restored in the finally block.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        // Ectoplasma starts with a plain capital and abo with a lower-case letter; both are added
        // to the shared list with only French names.
        Pokemon ectoplasma = new Gson().fromJson("{\"pokemonId\":\"94\",\"names\":{\"fr\":\"Ectoplasma\"}}", Pokemon.class);
        Pokemon abo = new Gson().fromJson("{\"pokemonId\":\"23\",\"names\":{\"fr\":\"abo\"}}", Pokemon.class);
        PokemonList species = Pokemons.get().getPokemonList();
        species.getPokemons().addAll(Arrays.asList(ectoplasma, abo));
        // The list is set again so that the listing built next sees the two added species.
        Pokemons.get().setList(species);
        try
        {
            ReportPokemonListingActivity listing = Robolectric.buildActivity(ReportPokemonListingActivity.class).setup().get();
            // Évoli sorts between Ectoplasma and Pikachu and abo is shown as Abo, so sorting
            // ignores both the accent and the case.
            assertEquals("[Abo, Bulbizarre, Carapuce, Ectoplasma, Évoli, Pikachu, Salamèche]", names(listing, R.id.listView_period, R.id.listing_pokemon_line_text).toString());
            // The header rows are TextViews themselves, hence View.NO_ID; Évoli and Ectoplasma
            // share E, and no É header appears.
            assertEquals("[A, B, C, E, P, S]", names(listing, R.id.listview_initial, View.NO_ID).toString());

            // New data brings its own headers only.
            ((LetterListView<Pokemon>) listing.findViewById(R.id.pokemon_listing)).setData(new ArrayList<>(Arrays.asList(ectoplasma)));
            // The new data shows only after the main looper has run its tasks due within 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("[Ectoplasma]", names(listing, R.id.listView_period, R.id.listing_pokemon_line_text).toString());
            // Headers of the earlier data are dropped, not kept alongside.
            assertEquals("[E]", names(listing, R.id.listview_initial, View.NO_ID).toString());
        }
        finally
        {
            // The two species are removed and the list restored, because the singleton outlives
            // this test.
            species.getPokemons().removeAll(Arrays.asList(ectoplasma, abo));
            Pokemons.get().setList(species);
            Locale.setDefault(locale);
        }
    }

    /**
     * The texts of the laid-out children of a view group, or of the view textId inside each one.
     */
    private static List<String> names(Activity activity, int groupId, int textId)
    {
        ViewGroup group = (ViewGroup) activity.findViewById(groupId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            // Only children with a width are counted, so views that were never laid out are left
            // out.
            if (child.getWidth() > 0)
                names.add(((TextView) (textId == View.NO_ID ? child : child.findViewById(textId))).getText().toString());
        }
        return names;
    }

    private static String toastText()
    {
        // The toast carries a custom view, so its text is read from toast_text; this fails if no
        // toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
