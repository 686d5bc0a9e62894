/*
 * Base screen that shows the species list from Pokemons in a LetterListView with an up arrow; each
 * tap is forwarded to onPokemonSelected, and subclasses decide what a selection does.
 */
package com.go.map.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.go.map.data.Pokemons;
import com.go.map.requests.model.Pokemon;
import com.go.map.views.LetterListView;

/**
 * Lists every species of the stored list under letter headers; a tap hands the species to the
 * subclass.
 */
public abstract class PokemonListingActivity extends BaseActivity
{

    protected LetterListView<Pokemon> mLetterListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokemon_listing);
        // The toolbar must become the action bar first, because activateHomeAsUp does nothing when
        // there is no support action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.activity_toolbar));
        activateHomeAsUp();

        mLetterListView = (LetterListView<Pokemon>) findViewById(R.id.pokemon_listing);
        // The list is read once, when the screen is created.
        mLetterListView.setData(Pokemons.get().getList());
        mLetterListView.setOnItemClick(new LetterListView.OnItemClick<Pokemon>()
        {
            @Override
            public void onItemClick(Pokemon pokemon)
            {
                onPokemonSelected(pokemon);
            }
        });
    }

    /**
     * Called on each tap with the tapped species.
     */
    protected abstract void onPokemonSelected(@NonNull Pokemon pokemon);
}
