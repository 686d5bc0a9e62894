/*
 * Moves a species type's id and names between Android components through a Parcel. writeToParcel
 * writes the id and then the names, and the protected constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One type of a species (fire, water, ...): its id and its localised names.
 */
public class PokemonType implements Parcelable {

    @SerializedName("typeId")
    private String typeId;

    @SerializedName("names")
    private NameListing names;

    public PokemonType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match PokemonType(Parcel).
        dest.writeString(this.typeId);
        dest.writeParcelable(this.names, flags);
    }

    protected PokemonType(Parcel in) {
        this.typeId = in.readString();
        // NameListing's class loader lets the Parcel rebuild the nested Parcelable, and a null
        // names field comes back as null.
        this.names = in.readParcelable(NameListing.class.getClassLoader());
    }

    public static final Parcelable.Creator<PokemonType> CREATOR = new Parcelable.Creator<PokemonType>() {
        @Override
        public PokemonType createFromParcel(Parcel source) {
            return new PokemonType(source);
        }

        @Override
        public PokemonType[] newArray(int size) {
            return new PokemonType[size];
        }
    };
}
