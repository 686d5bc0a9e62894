/*
 * Tests the map tab against a stub server that setUp first fills with three reports sent over
 * HTTP, then loads the species list from. Each test opens the home screen with the camera on
 * CENTRE at zoom 16. It waits until the drawn markers match the expected species sets, then taps
 * screen points found through the map projection. shown reads two private maps by reflection, the
 * marker manager's marker-to-aggregate map and the map's drawn markers, and joins each aggregate's
 * ids into strings such as "4 7". The static helpers are public.
 */
package com.go.map.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.go.map.AppTest;
import com.go.map.R;
import com.go.map.activities.HomeActivity;
import com.go.map.activities.ReliabilityActivity;
import com.go.map.ads.AutoPromoManager;
import com.go.map.ads.NativeAdsManager;
import com.go.map.data.Pokemons;
import com.go.map.requests.classic.Api;
import com.go.map.requests.model.PokemonClusters;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.go.map.stub.server.GoServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HomeMapFragmentTest extends AppTest
{
    /**
     * The camera sits here at zoom 16; WEST and EAST are placed relative to it.
     */
    public static final LatLng CENTRE = new LatLng(48.8566, 2.3522);
    // A Bulbasaur alone 80 px west of the centre at zoom 16, a Charmander and a Squirtle together 80 px east.
    public static final LatLng WEST = new LatLng(48.8566, 2.3505);
    public static final LatLng EAST = new LatLng(48.8566, 2.3539);
    /**
     * The expected aggregates, one string each with ids joined by a space; a TreeSet so equality
     * with shown ignores order.
     */
    public static final Set<String> ALL = new TreeSet<>(Arrays.asList("1", "4 7"));

    @Before
    public void setUp() throws Exception
    {
        // The reports and species are needed before the map tab first asks for clusters.
        reportAndLoadSpecies();
    }

    /**
     * Puts the reports in the server (a report on a cluster's spot joins it) and stores the species list.
     */
    public static void reportAndLoadSpecies() throws Exception
    {
        report("1", WEST);
        report("4", EAST);
        // Squirtle reported on Charmander's spot joins its cluster, giving the "4 7" aggregate.
        report("7", EAST);
        // toBlocking().first() waits for the dump on this thread, so the list is set before any
        // test runs.
        Pokemons.get().setList(Api.get().dump().toBlocking().first());
    }

    private static void report(String pokemonId, LatLng at) throws IOException
    {
        // The request goes to the server at the go.api.baseUrl property plus the report path.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("go.api.baseUrl") + "pokemon-location-report").openConnection();
        post.setDoOutput(true);
        // The JSON body holds empty credentials, the species id and the coordinates.
        post.getOutputStream().write(("{\"credentials\":{},\"pokemonId\":\"" + pokemonId + "\",\"latitude\":" + at.latitude
                + ",\"longitude\":" + at.longitude + "}").getBytes("UTF-8"));
        // Reading the response code sends the request; anything but 200 fails the setup.
        assertEquals(200, post.getResponseCode());
    }

    /**
     * The species of each marker the map draws that the owner's mMarkerPokemonMap ties to an aggregate: "1", "4 7".
     */
    public static Set<String> shown(Object owner, GoogleMap map)
    {
        // Markers of the fragment's owner object tied to cluster aggregates.
        Map<Marker, PokemonClustersAggregates> aggregates = ReflectionHelpers.getField(owner, "mMarkerPokemonMap");
        // Every marker the map holds, with its drawing options.
        Map<Marker, MarkerOptions> drawn = ReflectionHelpers.getField(map, "mMarkers");
        Set<String> shown = new TreeSet<>();
        for (Marker marker : drawn.keySet())
        {
            // Markers with no aggregate, such as the ad marker, are skipped.
            if (aggregates.containsKey(marker))
            {
                String species = "";
                for (PokemonClusters cluster : aggregates.get(marker).getPokemonClusters())
                {
                    // Each id is prefixed with a space, so trimming after the loop leaves "4 7"
                    // for Charmander and Squirtle.
                    species += " " + cluster.getPokemonId();
                }
                shown.add(species.trim());
            }
        }
        return shown;
    }

    /**
     * Waits until the map shows these species.
     */
    public static void waitShown(Object owner, GoogleMap map, Set<String> species) throws Exception
    {
        // Waits until the set equals this one exactly, so extra or missing aggregates keep it
        // waiting.
        waitFor(() -> shown(owner, map).equals(species));
    }

    /**
     * The device reports a fix, which the main looper then hands on; the device's shadow is returned.
     */
    public static ShadowLocationManager sendFix(double latitude, double longitude)
    {
        ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The shadow manager hands the fix to the listeners registered with it.
        device.simulateLocation(fix);
        // Idling the main looper is what delivers the fix to the listeners.
        shadowOf(getMainLooper()).idle();
        return device;
    }

    public static void tap(View mapView, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, not a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Opens the home screen, whose first page is the map tab, with the camera on CENTRE at zoom 16.
     */
    private HomeMapFragment openMap()
    {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets the fragments attach and the map become ready.
        shadowOf(getMainLooper()).idle();
        // The first fragment of the home screen is the map tab.
        HomeMapFragment map = (HomeMapFragment) activity.getSupportFragmentManager().getFragments().get(0);
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(CENTRE, 16));
        // Runs main-looper tasks due within 500 ms, letting the camera move be followed up before
        // the test waits on markers.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return map;
    }

    private static Object markerManager(HomeMapFragment map)
    {
        // The marker manager owns mMarkerPokemonMap and mNativeAdsManager.
        return ReflectionHelpers.getField(map, "mMarkerManager");
    }

    private static View mapView(HomeMapFragment map)
    {
        // The first child of map_container is the map's own view, which takes the touch events.
        return ((ViewGroup) map.getView().findViewById(R.id.map_container)).getChildAt(0);
    }

    @Test
    public void showsTheVisibleMarkersAndATapOpensTheReliabilityOfItsAggregate() throws Exception
    {
        HomeMapFragment map = openMap();
        // Both aggregates are on screen, since CENTRE at zoom 16 shows both WEST and EAST.
        waitShown(markerManager(map), map.getMap(), ALL);
        // The server's store version is the app's: no update dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // WEST is turned into screen pixels, so the tap lands on Bulbasaur's marker.
        Point west = map.getMap().getProjection().toScreenLocation(WEST);
        tap(mapView(map), west.x, west.y);
        Intent next = shadowOf(map.getActivity()).getNextStartedActivity();
        assertEquals(ReliabilityActivity.class.getName(), next.getComponent().getClassName());
        // The tapped aggregate is passed as a parcelable extra under AGGREGATE_ARG.
        PokemonClustersAggregates aggregate = next.getParcelableExtra("AGGREGATE_ARG");
        assertEquals("1", aggregate.getPokemonClusters().get(0).getPokemonId());
    }

    @Test
    public void searchShowsTheSpeciesPickedOrANoResultRowAndTheCrossShowsAllAgain() throws Exception
    {
        HomeMapFragment map = openMap();
        waitShown(markerManager(map), map.getMap(), ALL);
        SearchView search = (SearchView) map.getView().findViewById(R.id.map_searchview);
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);

        // setQuery without submit only fills the suggestions.
        search.setQuery("zzz", false);
        // An unmatched query still yields one row: the no-result line naming the query.
        assertEquals(1, box.getAdapter().getCount());
        View row = box.getAdapter().getView(0, null, (ViewGroup) map.getView());
        assertEquals("No result for zzz", ((TextView) row.findViewById(R.id.no_search_textview)).getText().toString());

        // The upper-case query with an umlaut still matches Bulbasaur, so matching ignores case
        // and accents.
        search.setQuery("BÜLB", false);
        // Picking the first suggestion narrows the map to that species.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitShown(markerManager(map), map.getMap(), Collections.singleton("1"));
        // Bulbasaur's aggregate comes back unchanged: it must be drawn again, not kept as shown.
        search.findViewById(R.id.search_close_btn).performClick();
        waitShown(markerManager(map), map.getMap(), ALL);
    }

    @Test
    public void theCentreButtonWithThePermissionCentresOnTheFixAtZoom16AndReleasesItsClient()
    {
        Application app = RuntimeEnvironment.getApplication();
        // The fine-location permission is granted before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeMapFragment map = openMap();
        View centre = map.getView().findViewById(R.id.map_center_user_button);
        centre.performClick();
        // Sends a fix at 45.76, 4.83 and delivers it to the listener the button registered.
        ShadowLocationManager device = sendFix(45.76, 4.83);
        CameraPosition camera = map.getMap().getCameraPosition();
        assertEquals(45.76, camera.target.latitude, 1e-9);
        assertEquals(4.83, camera.target.longitude, 1e-9);
        // The camera moves onto the fix at zoom 16, with no tolerance on the zoom.
        assertEquals(16, camera.zoom, 0);
        // The location client is disconnected once the fix is used.
        assertFalse(map.mLocationClient.isConnected());

        // A fragment that goes before its fix stops listening.
        centre.performClick();
        // A second click registers one listener waiting for a fix.
        assertEquals(1, device.getLocationUpdateListeners().size());
        map.getFragmentManager().beginTransaction().remove(map).commitNow();
        // Removing the fragment before any fix unregisters that listener.
        assertEquals(0, device.getLocationUpdateListeners().size());
    }

    @Test
    public void theAutoPromoAdMarkerOpensItsStorePageOnAnInfoWindowTap() throws Exception
    {
        // The promo singleton is cleared and initialised again so this test starts without an
        // earlier ad.
        ReflectionHelpers.setStaticField(AutoPromoManager.class, "instance", null);
        AutoPromoManager.get().init(RuntimeEnvironment.getApplication());
        HomeMapFragment map = openMap();
        // The ads manager is held by the marker manager, so it is reached through it.
        NativeAdsManager ads = ReflectionHelpers.getField(markerManager(map), "mNativeAdsManager");
        // The ad marker appears asynchronously.
        waitFor(() -> ads.getMarker() != null);

        Point ad = map.getMap().getProjection().toScreenLocation(ads.getMarker().getPosition());
        tap(mapView(map), ad.x, ad.y);
        // The tap centred the map on the ad, whose info window now stands above its icon.
        ad = map.getMap().getProjection().toScreenLocation(ads.getMarker().getPosition());
        Map<Marker, MarkerOptions> drawn = ReflectionHelpers.getField(map.getMap(), "mMarkers");
        // The info window is hit by tapping above the anchor by 0.7 of the icon height plus 4 px;
        // a 100 px icon puts the tap 74 px above.
        tap(mapView(map), ad.x, ad.y - 0.7f * drawn.get(ads.getMarker()).getIcon().getBitmap().getHeight() - 4);
        Intent store = shadowOf(map.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The tap opens a view intent on the app store host.
        assertEquals("play.google.com", store.getData().getHost());

        // A request shows as loading until its marker replaces the last one, which is forgotten.
        Marker first = ads.getMarker();
        ads.requestAds(WEST);
        // Loading is reported as soon as the request starts.
        assertTrue(ads.isLoading());
        waitFor(() -> ads.getMarker() != first);
        assertFalse(ads.isLoading());
        Map<Marker, ?> promoted = ReflectionHelpers.getField(ads, "mAutoPromoAppMap");
        // After the new marker arrives, the promoted map holds only it, so the first one is
        // dropped.
        assertEquals(Collections.singleton(ads.getMarker()), promoted.keySet());
    }

    @Test
    public void aNewerStoreVersionOffersTheUpdateWhichOpensTheStore() throws Exception
    {
        // A second stub server whose store version is newer than the app's.
        GoServer newer = new GoServer(0, 8);
        newer.start();
        String baseUrl = System.getProperty("go.api.baseUrl");
        // The base URL points at the new server, and the Api singleton is cleared so its next use
        // reads that URL.
        System.setProperty("go.api.baseUrl", "http://127.0.0.1:" + newer.getPort() + "/");
        ReflectionHelpers.setStaticField(Api.class, "instance", null);
        try
        {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The update dialog comes after a network check, so the test waits for it.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            Intent store = shadowOf(activity).getNextStartedActivity();
            // The positive button opens the market details page for this app's package.
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            // The home screen finishes after sending the user to the store.
            assertTrue(activity.isFinishing());
        }
        finally
        {
            // Restores the base URL and clears Api again, so later tests talk to the usual server.
            System.setProperty("go.api.baseUrl", baseUrl);
            ReflectionHelpers.setStaticField(Api.class, "instance", null);
            newer.stop();
        }
    }
}
