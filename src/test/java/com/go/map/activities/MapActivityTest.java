/*
 * Two map screen checks. The first reports species through HomeMapFragmentTest's helpers, moves
 * the camera to its centre, waits for every marker and taps the western one, expecting
 * ReliabilityActivity with that aggregate as an extra. The second grants fine location and uses
 * the centre button to show three things: each tap replaces the location client, a fix moves the
 * camera and disconnects the client, and destroying the screen before a fix removes its location
 * listener.
 */
package com.go.map.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.AppTest;
import com.go.map.R;
import com.go.map.fragment.HomeMapFragmentTest;
import com.go.map.requests.model.PokemonClustersAggregates;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTest
{

    @Test
    public void showsTheVisibleMarkersAndATapOpensTheReliabilityOfItsAggregate() throws Exception
    {
        HomeMapFragmentTest.reportAndLoadSpecies();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        activity.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(HomeMapFragmentTest.CENTRE, 16));
        // Moving the looper clock 500ms on runs work posted with a delay after the camera move, so
        // the new viewport's markers get requested.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        HomeMapFragmentTest.waitShown(activity, activity.getMap(), HomeMapFragmentTest.ALL);

        Point west = activity.getMap().getProjection().toScreenLocation(HomeMapFragmentTest.WEST);
        // The tap goes to the map container's first child at the marker's screen point, which the
        // map's projection gives.
        HomeMapFragmentTest.tap(((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0), west.x, west.y);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReliabilityActivity.class.getName(), next.getComponent().getClassName());
        PokemonClustersAggregates aggregate = next.getParcelableExtra("AGGREGATE_ARG");
        assertEquals("1", aggregate.getPokemonClusters().get(0).getPokemonId());
    }

    @Test
    public void theCentreButtonCentresOnTheFixAndReleasesItsClient()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        shadowOf(getMainLooper()).idle();
        View centre = activity.findViewById(R.id.map_center_user_button);
        centre.performClick();
        // The first click's client is kept so the test can check that the second click
        // disconnected it.
        GoogleApiClient first = activity.mLocationClient;
        centre.performClick();
        assertFalse(first.isConnected());
        // The camera is read right after the fix with no idling in between, so the screen must
        // react to the fix at once.
        ShadowLocationManager device = HomeMapFragmentTest.sendFix(45.76, 4.83);
        assertEquals(45.76, activity.getMap().getCameraPosition().target.latitude, 1e-9);
        assertFalse(activity.mLocationClient.isConnected());

        // A screen that goes before its fix stops listening.
        centre.performClick();
        // The third click leaves exactly one listener waiting for a fix, and destroying the screen
        // has to remove it.
        assertEquals(1, device.getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertEquals(0, device.getLocationUpdateListeners().size());
    }
}
