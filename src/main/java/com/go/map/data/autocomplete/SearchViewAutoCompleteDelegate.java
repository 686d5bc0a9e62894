/*
 * Wires a SearchView to an AutocompleteAdapter. On every text change it filters
 * Pokemons.get().getList() by a case- and accent-insensitive substring match and hands the matches
 * to the adapter. When nothing matches it hands over an EmptyParcelable instead. The constructor
 * registers the listeners and installs the adapter, so the delegate works once built.
 */
package com.go.map.data.autocomplete;

import android.os.Parcelable;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.go.map.data.Pokemons;
import com.go.map.requests.model.Pokemon;
import com.gardenor.util.collection.IterUtil;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegate autocomplete functions of search view
 */
public class SearchViewAutoCompleteDelegate implements SearchView.OnQueryTextListener, View.OnFocusChangeListener {
    private SearchView mSearchView;
    private AutocompleteAdapter mAutocompleteAdapter;

    public SearchViewAutoCompleteDelegate(SearchView searchView) {
        this.mSearchView = searchView;
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);
        mSearchView.setFocusable(false);
        // Lifts the width cap so the expanded SearchView can fill the available space.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        mAutocompleteAdapter = new AutocompleteAdapter(mSearchView);
        mSearchView.setSuggestionsAdapter(mAutocompleteAdapter);
    }

    public void setOnSearchedPokemonClickedListener(AutocompleteAdapter.OnSearchedPokemonClickedListener onSearchedPokemonClickedListener) {
        mAutocompleteAdapter.setOnSearchedPokemonClickedListener(onSearchedPokemonClickedListener);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Nothing
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False lets the SearchView apply its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //load suggestions
        showAutoCompleteResults(getPokemonsMatchingName(newText));
        // True marks the change as handled; each keystroke rebuilds the adapter's cursor.
        return true;
    }

    /**
     * An empty subtext is contained in every name, so it returns the full list. An empty or null
     * source list gives an empty result.
     */
    private List<Pokemon> getPokemonsMatchingName(String subtext) {
        List<Pokemon> list = Pokemons.get().getList();
        ArrayList<Pokemon> researchedPokemons = new ArrayList<>();

        if (!IterUtil.isEmpty(list)) {
            // Both sides are lowercased, then stripped of accents. For example, query "E" becomes
            // "e" and name "Élan" becomes "elan", which matches.
            String formattedSubtext = removeDiacriticalMarks(subtext.toLowerCase());
            for (Pokemon pokemon : list) {
                if (removeDiacriticalMarks(pokemon.getName().toLowerCase()).contains(formattedSubtext)) {
                    researchedPokemons.add(pokemon);
                }
            }
        }

        return researchedPokemons;
    }

    public AutocompleteAdapter getAutocompleteAdapter() {
        return mAutocompleteAdapter;
    }

    private void showAutoCompleteResults(List<Pokemon> pokemonList) {
        if (IterUtil.isEmpty(pokemonList)) {
            // An empty match list becomes a single EmptyParcelable, so the adapter shows its "no
            // result" row.
            getAutocompleteAdapter().setDataAutocomplete(new EmptyParcelable());
        } else {
            //Transact list to parcelable list
            getAutocompleteAdapter().setDataAutocomplete(new ArrayList<Parcelable>(pokemonList));
        }
    }

    public static String removeDiacriticalMarks(String string) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // deletes runs of those marks.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
