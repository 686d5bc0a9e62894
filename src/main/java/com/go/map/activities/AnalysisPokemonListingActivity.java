/*
 * A listing screen that, when the user picks a Pokemon, opens the evaluation screen for it; it
 * needs no extras, so openMe starts it with a bare intent.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.go.map.requests.model.Pokemon;

public class AnalysisPokemonListingActivity extends PokemonListingActivity
{

    public static void openMe(@NonNull Context context)
    {
        Intent intent = new Intent(context, AnalysisPokemonListingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPokemonSelected(@NonNull Pokemon pokemon)
    {
        EvaluatePokemonActivity.openMe(this, pokemon);
    }
}
