/*
 * Keeps the Pokemon catalogue in a process-wide singleton, cached in memory and stored as JSON in
 * the app's files directory. init must set the file before the first read or write. The catalogue
 * loads lazily on first access and then stays cached; setList replaces it and rewrites the file.
 */
package com.go.map.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonList;
import com.google.gson.Gson;
import com.gardenor.util.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Pokemons
{
    private static final String FILE_NAME = "pokemons.json";

    private static Pokemons sInstance;

    protected PokemonList mPokemonList;
    protected File storageFile;

    public void init(Context context) {
        storageFile = new File(context.getFilesDir(), FILE_NAME);
    }

    /* Constructor */

    public static Pokemons get() {
        if (sInstance == null) {
            sInstance = new Pokemons();
        }

        return sInstance;
    }

    private Pokemons() {

    }

    /* Getter & Setter */

    @Nullable
    public PokemonList getPokemonList() {
        // Stays null, and loading is tried again on the next call, while the file is missing or
        // empty.
        if (mPokemonList == null && storageFile.exists() && storageFile.length() != 0) {
            mPokemonList = readData();
        }

        return mPokemonList;
    }

    @Nullable
    public List<Pokemon> getList() {
        PokemonList pokemonList = getPokemonList();

        // A copy, so callers cannot change the cached catalogue's list; null when no catalogue is
        // loaded yet.
        return pokemonList != null ? new ArrayList<>(pokemonList.getPokemons()) : null;
    }

    public Pokemon getPokemonById(String pokemonId) {
        Pokemon pokemonById = null;
        PokemonList pokemonList = getPokemonList();
        // Compares getCode, not getPokemonId, and scans the whole list, so when several entries
        // share a code the last one wins; null when none match.
        for (Pokemon pokemon : pokemonList.getPokemons()) {
            if (pokemon.getCode().equals(pokemonId)) {
                pokemonById = pokemon;
            }
        }
        return pokemonById;
    }

    public void setList(PokemonList pokemonList) {
        mPokemonList = pokemonList;
        // The cache is set before writing, so it is kept even when the write fails.
        writeData(mPokemonList);
    }

    /* Read & Write methods */

    protected void writeData(PokemonList pokemons) {


        try {
            PrintWriter writer = new PrintWriter(storageFile);
            writer.write(new Gson().toJson(pokemons));
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    protected PokemonList readData() {
        FileInputStream fis;
        try {
            fis = new FileInputStream(storageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        String pokemonStr = IOUtil.convertStreamToString(fis);
        IOUtil.closeQuietly(fis);

        // A fresh Gson with default settings is used both here and in writeData.
        return new Gson().fromJson(pokemonStr, PokemonList.class);
    }
}
