/*
 * Launch screen that makes sure a species list is available before moving on. Without a stored
 * user id, it first creates a user from Android ID credentials. Whether that succeeds or fails, it
 * then fetches the species list, stores it in Pokemons and opens the home screen. If the fetch
 * fails and nothing is stored, it stays on the launcher and shows a message.
 */
package com.go.map.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.go.map.data.Pokemons;
import com.go.map.data.UserPreferences;
import com.go.map.requests.classic.GoApiRequestParams;
import com.go.map.requests.classic.ObservableCache;
import com.go.map.requests.model.Credentials;
import com.go.map.requests.model.PokemonList;
import com.go.map.requests.model.User;
import com.go.map.requests.rx.BaseSubscriber;

/**
 * Start screen: creates the user once, fetches the species list, then opens the home screen.
 */
public class LauncherActivity extends BaseActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Only a launch with no stored id sends the creation request; later launches go straight
        // to the fetch.
        if (UserPreferences.getUserId(this) == null)
        {
            GoApiRequestParams params = new GoApiRequestParams();
            params.user = new User(Credentials.buildAndroidIdCredentials(this));
            ObservableCache.get().createUser(params).subscribe(new BaseSubscriber<User>()
            {
                @Override
                public void error(Throwable t)
                {
                    // A failed creation does not block the launch; since no id is stored, the next
                    // launch tries again.
                    fetchPokemons();
                }

                @Override
                public void next(User user)
                {
                    // The id is saved before fetching, so it is stored even if the fetch fails.
                    UserPreferences.setUserId(LauncherActivity.this, user.getUserId());
                    fetchPokemons();
                }
            });
        }
        else
        {
            fetchPokemons();
        }
    }

    protected void fetchPokemons()
    {
        ObservableCache.get().dump().subscribe(new BaseSubscriber<PokemonList>()
        {
            @Override
            public void error(Throwable t)
            {
                // Goes on with the stored list, if there is one.
                if (Pokemons.get().getPokemonList() != null)
                {
                    openHome();
                }
                else
                {
                    ((TextView) findViewById(R.id.launcher_message)).setText(R.string.species_list_unavailable);
                }
            }

            @Override
            public void next(PokemonList pokemonList)
            {
                // The fresh list replaces the stored one before the home screen reads it.
                Pokemons.get().setList(pokemonList);
                openHome();
            }
        });
    }

    protected void openHome()
    {
        HomeActivity.openMe(this);
        // Finishing removes the launcher from the back stack, so pressing back on the home screen
        // does not return here.
        finish();
    }
}
