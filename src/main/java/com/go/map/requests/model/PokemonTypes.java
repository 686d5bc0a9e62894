/*
 * Maps a JSON object keyed by "1" and "2" onto a Pokémon's first and second type, and parcels both
 * as nested Parcelables. The Parcel constructor reads them in the order writeToParcel writes them
 * and uses PokemonType's class loader to rebuild each one.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PokemonTypes implements Parcelable {

    @SerializedName("1")
    private PokemonType firstType;

    /**
     * Stays null when the JSON has no "2" key, so callers of getSecondType must handle a
     * single-typed Pokémon.
     */
    @SerializedName("2")
    private PokemonType secondType;

    public PokemonType getFirstType() {
        return firstType;
    }

    public PokemonType getSecondType() {
        return secondType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records a null marker for a missing type, and readParcelable turns that
        // marker back into null, so a single-typed object parcels without error.
        dest.writeParcelable(this.firstType, flags);
        dest.writeParcelable(this.secondType, flags);
    }

    public PokemonTypes() {
    }

    protected PokemonTypes(Parcel in) {
        this.firstType = in.readParcelable(PokemonType.class.getClassLoader());
        this.secondType = in.readParcelable(PokemonType.class.getClassLoader());
    }

    public static final Parcelable.Creator<PokemonTypes> CREATOR = new Parcelable.Creator<PokemonTypes>() {
        @Override
        public PokemonTypes createFromParcel(Parcel source) {
            return new PokemonTypes(source);
        }

        @Override
        public PokemonTypes[] newArray(int size) {
            return new PokemonTypes[size];
        }
    };
}
