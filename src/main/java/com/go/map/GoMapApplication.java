/*
 * Runs once per process, before any screen: it sets up analytics, registers the GA tracker and
 * initialises the app's shared singletons.
 */
package com.go.map;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.go.map.ads.AutoPromoManager;
import com.go.map.data.LoginManager;
import com.go.map.data.Pokemons;
import com.go.map.model.EvaluatedPokemons;
import com.go.map.requests.classic.Api;
import com.gardenor.analytics.TagManager;

/**
 * Initialises, once, what the screens read.
 */
public class GoMapApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Debug mode follows the debuggable flag of the installed build.
        TagManager.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The tracker is added here because GABuilder.tag looks trackers up only when a hit is
        // sent.
        TagManager.get().addGATrackerId(getString(R.string.ga_tracker_id));
        Api.init(this);
        Pokemons.get().init(this);
        EvaluatedPokemons.get().init(this);
        LoginManager.get().init(this);
        AutoPromoManager.get().init(this);
    }
}
