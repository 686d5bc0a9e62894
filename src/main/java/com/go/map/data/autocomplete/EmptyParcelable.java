package com.go.map.data.autocomplete;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in the suggestion list when a search finds no pokemon, so the adapter shows its
 * "no result" row. It carries no data.
 */
public class EmptyParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
