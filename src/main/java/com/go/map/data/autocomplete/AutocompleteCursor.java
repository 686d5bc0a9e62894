/*
 * A MatrixCursor whose columns come from the AutocompleteColumn enum in ordinal order.
 * setDataAutocomplete fills it with one blank row for an EmptyParcelable, or with one row per
 * Pokemon. The "_id" column is required by CursorAdapter.
 */
package com.go.map.data.autocomplete;

import android.database.MatrixCursor;
import android.os.Parcelable;

import com.go.map.requests.model.Pokemon;

import java.util.List;

/**
 * Cursor for autocomplete results of pokemons names/posters
 */
public class AutocompleteCursor extends MatrixCursor {

    public static final String ID_COLUMN = "_id";
    public static final String NAME_COLUMN = "name";
    public static final String POSTER_URL_COLUMN = "img_url";
    /**
     * Shared by all instances and incremented for every row built, so ids keep rising across
     * successive cursors.
     */
    private static int id = 0;

    public AutocompleteCursor() {
        super(AutocompleteColumn.getColumnsNames());
    }

    public void setDataAutocomplete(List<Parcelable> data) {
        // Expects a non-empty list; only the first element is tested, and every other element is
        // cast to Pokemon.
        if (data.get(0) instanceof EmptyParcelable)
            addRow(makeEmptyRow());
        else
            for (int i = 0; i < data.size(); i++) {
                addRow(makeRow((Pokemon) data.get(i)));
            }
    }

    public Object[] makeRow(Pokemon autoCompleteItem) {
        // Sized by the enum count and filled by column index, so the row matches the cursor's
        // column layout.
        Object[] row = new Object[AutocompleteColumn.values().length];
        row[AutocompleteColumn.ID.getColumnIndex()] = id++;
        row[AutocompleteColumn.NAME.getColumnIndex()] = autoCompleteItem.getNames();
        row[AutocompleteColumn.POSTER.getColumnIndex()] = autoCompleteItem.getSprite();
        return row;
    }

    public Object[] makeEmptyRow() {
        // Only the id is set; the name and poster columns stay null.
        Object[] row = new Object[AutocompleteColumn.values().length];
        row[AutocompleteColumn.ID.getColumnIndex()] = id++;
        return row;
    }

    /**
     * Columns of the cursor; the ordinal is the column index.
     */
    public enum AutocompleteColumn {
        ID(ID_COLUMN),
        NAME(NAME_COLUMN),
        POSTER(POSTER_URL_COLUMN);

        private String columnName;

        AutocompleteColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

        public int getColumnIndex() {
            return ordinal();
        }

        public static String[] getColumnsNames() {
            // Order follows ordinals, so NAME (ordinal 1) puts "name" at column 1, matching
            // getColumnIndex.
            String[] columnsNames = new String[values().length];
            for (int i = 0; i < values().length; i++)
                columnsNames[i] = values()[i].getColumnName();
            return columnsNames;
        }
    }
}
