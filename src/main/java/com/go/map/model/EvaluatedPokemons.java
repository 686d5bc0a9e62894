/*
 * Keeps the user's list of PokemonResult entries in one process-wide instance, stored as JSON in a
 * file in the app's files directory. The list loads from the file on first access and then stays
 * cached. Every add, remove or erase rewrites the whole file and then sends a local broadcast, so
 * registered EvaluatedPokemonEvolutionBroadcastReceiver subclasses can refresh. init must run
 * before any access, since it sets both the file and the broadcast manager. Callers always get
 * copies, so sorting a result never reorders the stored list.
 */
package com.go.map.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gardenor.util.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EvaluatedPokemons {

    public enum EvaluatedSort {
        RECENT,
        STRONG,
    }

    /**
     * Puts the newest creation date first by comparing the second argument against the first.
     */
    protected class DateComparator implements Comparator<PokemonResult> {

        @Override
        public int compare(PokemonResult pokemonResult, PokemonResult otherPokemonResult) {
            return otherPokemonResult.getCreationDate().compareTo(pokemonResult.getCreationDate());
        }
    }

    /**
     * Puts the highest global rating first; Collections.sort is stable, so ties keep their
     * previous order.
     */
    protected class PowerComparator implements Comparator<PokemonResult> {

        @Override
        public int compare(PokemonResult pokemonResult, PokemonResult otherPokemonResult) {
            return Integer.valueOf(otherPokemonResult.getGlobalRating()).compareTo(Integer.valueOf(pokemonResult.getGlobalRating()));
        }
    }

    /**
     * Subclasses get onEvaluatedPokemonEvolution only for the list-change action; any other action
     * delivered to this receiver is ignored.
     */
    public static abstract class EvaluatedPokemonEvolutionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (EVALUATED_POKEMON_EVOLUTION_ACTION.equals(intent.getAction())) {
                onEvaluatedPokemonEvolution();
            }
        }

        public abstract void onEvaluatedPokemonEvolution();
    }

    public static final String EVALUATED_POKEMON_EVOLUTION_ACTION = "EVALUATED_POKEMON_EVOLUTION_ACTION";

    private static EvaluatedPokemons instance;

    protected LocalBroadcastManager mLocalBroadcastManager;

    private List<PokemonResult> mEvaluatedPokemonList;

    private Gson gson;
    private File storageFile;

    private final String STORAGE_FILE_NAME = "my-pokemons";

    /* Constructors */

    private EvaluatedPokemons() {
        // Creation dates are stored as text in this pattern, so reading the file back depends on
        // the same pattern.
        gson = new GsonBuilder().setDateFormat("dd/MM/yyyy'T'HH:mm:ss").create();
    }

    /* Singleton methods */

    public static EvaluatedPokemons get() {
        // Creates the shared instance on the first call; every later call returns that same
        // object.
        if (instance == null) {
            instance = new EvaluatedPokemons();
        }

        return instance;
    }

    /* Initializer method */

    public void init(Context context) {
        // Every read, write and broadcast uses both fields set here, so calling the other methods
        // before init fails on null.
        storageFile = new File(context.getFilesDir(), STORAGE_FILE_NAME);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /* Retrieving methods */

    public List<PokemonResult> getEvaluatedPokemon(EvaluatedSort evaluatedSort) {
        // Works on a fresh copy, so the sort below leaves the cached order unchanged.
        List<PokemonResult> pokemonResults = getEvaluatedPokemon();

        Comparator<PokemonResult> comparator;
        switch (evaluatedSort) {
            case STRONG:
                comparator = new PowerComparator();
                break;

            case RECENT:
                comparator = new DateComparator();
                break;

            // Any value other than the two handled above also sorts newest first.
            default:
                comparator = new DateComparator();
        }
        Collections.sort(pokemonResults, comparator);

        return pokemonResults;
    }

    public List<PokemonResult> getEvaluatedPokemon() {
        // Returns a new list so callers can sort or change it without touching the cache; the
        // entries themselves are shared.
        return new ArrayList<>(getInnerEvaluatedList());
    }

    public boolean isEmpty() {
        return getInnerEvaluatedList().isEmpty();
    }

    private List<PokemonResult> getInnerEvaluatedList() {
        // Reads the file only once; after that the cached list is used, so later outside changes
        // to the file are not seen.
        if (mEvaluatedPokemonList == null) {
            mEvaluatedPokemonList = readEvaluatedPokemon();
        }
        return mEvaluatedPokemonList;
    }

    public void add(PokemonResult pokemon) {
        // No duplicate check is made, so adding an equal entry twice stores it twice.
        getInnerEvaluatedList().add(pokemon);

        writePokemonList();
    }

    public void remove(PokemonResult pokemon) {
        // Removes the first entry equal to the argument, which for PokemonResult means the same
        // generated id; the file is rewritten and receivers are notified even when nothing
        // matched.
        getInnerEvaluatedList().remove(pokemon);

        writePokemonList();
    }

    public void erase(PokemonResult pokemon) {
        // Matching is by generated id, so an edited copy of a stored entry replaces it and keeps
        // its position. An unknown entry is appended through add, which also writes and notifies.
        int position = getInnerEvaluatedList().indexOf(pokemon);

        if (position == -1) {
            add(pokemon);
        } else {
           getInnerEvaluatedList().set(position, pokemon);

            writePokemonList();
        }
    }

    public int size() {
        return getInnerEvaluatedList().size();
    }

    private List<PokemonResult> readEvaluatedPokemon() {
        List<PokemonResult> list = new ArrayList<>();
        // A missing or empty file yields an empty list.
        if (storageFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(storageFile);

                String pokemonStr = IOUtil.convertStreamToString(fis);
                IOUtil.closeQuietly(fis);

                // Gson yields null for empty text; the return below turns that into an empty list.
                list = gson.fromJson(pokemonStr, new TypeToken<List<PokemonResult>>() {
                }.getType());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return list != null ? list : new ArrayList<PokemonResult>();
    }

    private void writePokemonList() {
        try {
            // Overwrites the whole file with the full current list on each change.
            PrintWriter writer = new PrintWriter(storageFile);
            writer.write(gson.toJson(getEvaluatedPokemon()));
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Receivers are notified even when the write above failed.
        notifyEvolution();
    }

    /* BroadcastReceiver */

    protected void notifyEvolution() {
        Intent intent = new Intent(EVALUATED_POKEMON_EVOLUTION_ACTION);
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void setOnEvaluatedPokemonEvolution(EvaluatedPokemonEvolutionBroadcastReceiver messageReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EVALUATED_POKEMON_EVOLUTION_ACTION);

        // The receiver stays registered until it is passed to removeOnEvaluatedPokemonEvolution.
        mLocalBroadcastManager.registerReceiver(messageReceiver, intentFilter);
    }

    public void removeOnEvaluatedPokemonEvolution(EvaluatedPokemonEvolutionBroadcastReceiver messageReceiver) {
        mLocalBroadcastManager.unregisterReceiver(messageReceiver);
    }
}
