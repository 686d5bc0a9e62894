/*
 * Backs the SearchView suggestion dropdown with a cursor plus a parallel list, data, whose index i
 * matches cursor row i. Each setDataAutocomplete call replaces both together. A lone
 * EmptyParcelable in data switches every row to the "no result" layout. Otherwise each row is
 * bound from the Pokemon at the cursor position. A click maps the row position back to data,
 * notifies the listener and resets the SearchView text to the chosen name.
 */
package com.go.map.data.autocomplete;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.go.map.R;
import com.go.map.activities.ActivityUtil;
import com.go.map.data.Pokemons;
import com.go.map.requests.model.Pokemon;
import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View types are decided per list, not per row: the first element of data sets the type for every
 * row.
 */
public class AutocompleteAdapter extends CursorAdapter {
    /**
     * Two types, 0 and 1; CursorAdapter needs every value from getItemViewType to be below this
     * count.
     */
    private static final int COUNT_VIEW_TYPE = 2;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int EMPTY_VIEW_TYPE = 0;

    protected SearchView mSearchView;
    private List<Parcelable> data;
    private OnSearchedPokemonClickedListener mOnSearchedPokemonClickedListener;

    public AutocompleteAdapter(SearchView searchView) {
        // No cursor is set here and auto-requery is off, so nothing is shown until
        // setDataAutocomplete supplies a cursor.
        super(searchView.getContext(), null, false);
        mSearchView = searchView;
        data = new ArrayList<>();

        if (!IterUtil.isEmpty(Pokemons.get().getList())) {
            data.addAll(Pokemons.get().getList());
        }

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                String pokemonName = "";

                // The bounds and type checks skip the EmptyParcelable row, which leaves
                // pokemonName empty so the query is cleared.
                if (mOnSearchedPokemonClickedListener != null && position < data.size() && data.get(position) instanceof Pokemon) {
                    Pokemon pokemon = (Pokemon) data.get(position);
                    mOnSearchedPokemonClickedListener.onSearchedPokemonClicked(pokemon);
                    pokemonName = pokemon.getName();
                }
                mSearchView.onActionViewCollapsed();
                mSearchView.setIconified(false);
                mSearchView.setQuery(pokemonName, false);
                mSearchView.clearFocus();
                // Returning true marks the click as handled, so SearchView does not run its
                // default suggestion action after this query reset.
                return true;
            }
        });
    }

    public void setOnSearchedPokemonClickedListener(OnSearchedPokemonClickedListener onSearchedPokemonClickedListener) {
        this.mOnSearchedPokemonClickedListener = onSearchedPokemonClickedListener;
    }

    @Override
    public int getViewTypeCount() {
        return COUNT_VIEW_TYPE;
    }

    private int getItemViewType(Cursor cursor) {
        // The cursor argument is not read; the type comes from data's first element, so data must
        // be non-empty whenever rows exist.
        return !(data.get(0) instanceof EmptyParcelable) ? ITEM_VIEW_TYPE : EMPTY_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the cursor to position before returning it.
        Cursor cursor = (Cursor) getItem(position);
        return getItemViewType(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int layoutId;
        // Uses the same test as getItemViewType, so recycled views always match the layout chosen
        // here.
        if (data.get(0) instanceof EmptyParcelable)
            layoutId = R.layout.item_empty_search;
        else
            layoutId = R.layout.item_search;
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (data.get(0) instanceof EmptyParcelable) {
            TextView textView = (TextView) view.findViewById(R.id.no_search_textview);
            // The message format gets the current query text, so the row shows what was searched.
            textView.setText(context.getString(R.string.no_search_result, mSearchView.getQuery()));
        } else {
            // Guards against a cursor row with no matching entry in data.
            if (cursor.getPosition() < data.size()) {
                ImageView pic = (ImageView) view.findViewById(R.id.image);
                TextView name = (TextView) view.findViewById(R.id.name);

                Pokemon pokemon = (Pokemon) data.get(cursor.getPosition());
                // The image load is skipped for a context that ActivityUtil.isDestroyed reports as
                // destroyed.
                if (!ActivityUtil.isDestroyed(context)) {
                    Glide
                            .with(context)
                            .load(pokemon.getSprite())
                            .into(pic);
                }
                name.setText(pokemon.getName());
            }
        }
    }

    public void setDataAutocomplete(List<Parcelable> data) {
        // The list is copied into a fresh one, so later changes to the caller's list do not reach
        // the adapter.
        this.data = new ArrayList<>();
        this.data.addAll(data);

        AutocompleteCursor autocompleteCursor = new AutocompleteCursor();
        autocompleteCursor.setDataAutocomplete(this.data);
        // data is replaced before changeCursor because the refresh it triggers calls bindView,
        // which reads data; the old cursor is closed.
        changeCursor(autocompleteCursor);
    }

    /**
     * Single-item form, used for the EmptyParcelable marker.
     */
    public void setDataAutocomplete(Parcelable data) {
        this.data = new ArrayList<>();
        this.data.add(data);

        AutocompleteCursor autocompleteCursor = new AutocompleteCursor();
        autocompleteCursor.setDataAutocomplete(this.data);
        changeCursor(autocompleteCursor);
    }

    public interface OnSearchedPokemonClickedListener {
        void onSearchedPokemonClicked(Pokemon pokemon);
    }
}
