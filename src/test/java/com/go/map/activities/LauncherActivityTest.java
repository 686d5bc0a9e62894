/*
 * Runs the launcher against the server configured by AppTest and checks both outcomes. When the
 * server answers, the launcher stores a user id and the species list, then starts HomeActivity and
 * finishes. When the server cannot be reached and no list is in memory, it shows a message and
 * stays open. The second test changes process-wide state, and its finally block restores the base
 * URL and clears the Api singleton again so later tests reach the server.
 */
package com.go.map.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.go.map.AppTest;
import com.go.map.R;
import com.go.map.data.Pokemons;
import com.go.map.data.UserPreferences;
import com.go.map.requests.classic.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends AppTest
{

    @Test
    public void createsTheUserStoresTheSpeciesListAndOpensHome() throws Exception
    {
        final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
        assertNotNull(UserPreferences.getUserId(activity));
        assertEquals("Bulbasaur", Pokemons.get().getPokemonById("1").getNames().getEn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withTheServerUnreachableAndNoStoredListItSaysSoAndStays() throws Exception
    {
        // Clearing the in-memory list means the launcher needs the network, which the next lines
        // make unreachable.
        ReflectionHelpers.setField(Pokemons.get(), "mPokemonList", null);
        String baseUrl = System.getProperty("go.api.baseUrl");
        // Requests now go to port 1 on loopback rather than to the running server, so they fail to
        // connect.
        System.setProperty("go.api.baseUrl", "http://127.0.0.1:1/");
        // Api keeps its instance in this static field, and clearing it makes the next request use
        // the changed base URL.
        ReflectionHelpers.setStaticField(Api.class, "instance", null);
        try
        {
            final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            final TextView message = (TextView) activity.findViewById(R.id.launcher_message);
            waitFor(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    // Any text means the failure path has run; the exact message is checked below.
                    return message.getText().length() > 0;
                }
            });
            assertEquals(activity.getString(R.string.species_list_unavailable), message.getText().toString());
            assertFalse(activity.isFinishing());
            assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        }
        finally
        {
            System.setProperty("go.api.baseUrl", baseUrl);
            ReflectionHelpers.setStaticField(Api.class, "instance", null);
        }
    }
}
