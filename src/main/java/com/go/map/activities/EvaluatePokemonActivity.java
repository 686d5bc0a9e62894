/*
 * Shows the evaluation screen for one Pokemon. openMe packs the Pokemon into the launching intent
 * as a parcelable extra. onCreate reads it back and hands it to an EvaluateFragment placed in the
 * toolbar layout's fragment container.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.go.map.fragment.EvaluateFragment;
import com.go.map.requests.model.Pokemon;

public class EvaluatePokemonActivity extends BaseActivity
{
    /**
     * Extra key shared by openMe and onCreate; both must use the same key or mPokemon comes back
     * null.
     */
    private static final String POKEMON_ARG = "POKEMON_ARG";

    public static void openMe(@NonNull Context context, @NonNull Pokemon pokemon)
    {
        Intent intent = new Intent(context, EvaluatePokemonActivity.class);
        intent.putExtra(POKEMON_ARG, pokemon);
        context.startActivity(intent);
    }

    protected Pokemon mPokemon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPokemon = getIntent().getParcelableExtra(POKEMON_ARG);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.activity_toolbar));
        activateHomeAsUp();

        // Runs on every creation, so after recreation the container gets a fresh fragment built
        // again from the intent's Pokemon.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, EvaluateFragment.newFragment(mPokemon)).commit();
    }
}
