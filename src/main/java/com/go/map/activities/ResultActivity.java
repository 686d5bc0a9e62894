/*
 * Displays one PokemonResult. openMe passes it as an intent extra, and onCreate reads it and shows
 * it through a ResultFragment in the toolbar layout's container.
 */
package com.go.map.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.go.map.fragment.ResultFragment;
import com.go.map.model.PokemonResult;

public class ResultActivity extends BaseActivity
{
    /**
     * Extra key shared by openMe and onCreate for the result.
     */
    private static final String POKEMON_RESULT_ARG = "POKEMON_RESULT_ARG";

    public static void openMe(@NonNull Context context, @NonNull PokemonResult pokemonResult)
    {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra(POKEMON_RESULT_ARG, pokemonResult);
        context.startActivity(intent);
    }

    protected PokemonResult mPokemonResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mPokemonResult = getIntent().getParcelableExtra(POKEMON_RESULT_ARG);

        setContentView(R.layout.activity_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.activity_toolbar));
        // Uses the result read above, so the extra has to be read before this transaction is
        // built.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ResultFragment.newFragment(
                mPokemonResult)).commit();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling runs, this also navigates up to the activity's parent
        // within the same task.
        NavUtils.navigateUpFromSameTask(this);
    }
}
