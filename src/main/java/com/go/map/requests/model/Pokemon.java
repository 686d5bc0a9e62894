/*
 * Pokemon catalog entry parsed from JSON, holding an id, localized names, types and a sprite. It
 * can be shown through Printable and passed in a Parcel. Identity rests on pokemonId: equals
 * compares ids and getCode returns the id, while getPrintedValue shows the name in the device
 * language.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.go.map.views.Printable;
import com.google.gson.annotations.SerializedName;

public class Pokemon extends BaseObject implements Printable, Parcelable {

    @SerializedName("pokemonId")
    private String pokemonId;

    @SerializedName("names")
    private NameListing names;

    @SerializedName("types")
    private PokemonTypes pokemonTypes;

    @SerializedName("sprite")
    private String sprite;

    public PokemonTypes getPokemonTypes() {
        return pokemonTypes;
    }

    public String getPokemonId() {
        return pokemonId;
    }

    public NameListing getNames() {
        return names;
    }

    public String getSprite() {
        return sprite;
    }

    @Override
    public String getCode() {
        return getPokemonId();
    }

    @Override
    public String getPrintedValue() {
        return getName();
    }

    /**
     * Delegates to NameListing.getName and throws NullPointerException when names was absent from
     * the JSON.
     */
    public String getName()
    {
        return names.getName();
    }


    /**
     * Only pokemonId is compared, and the other object's id must be non-null or the call throws.
     */
    @Override
    public boolean equals(final Object object) {
        return object instanceof Pokemon && ((Pokemon) object).getPokemonId().equals(getPokemonId());
    }

    /**
     * Shallow copy: the names and types objects are shared with the source.
     */
    public Pokemon(Pokemon pokemon) {
        this.pokemonId = pokemon.getPokemonId();
        this.names = pokemon.getNames();
        this.pokemonTypes = pokemon.getPokemonTypes();
        this.sprite = pokemon.getSprite();

    }

    public Pokemon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested NameListing and PokemonTypes are written as parcelables, so the reading
        // constructor passes their class loaders.
        dest.writeString(this.pokemonId);
        dest.writeParcelable(this.names, flags);
        dest.writeParcelable(this.pokemonTypes, flags);
        dest.writeString(this.sprite);
    }

    protected Pokemon(Parcel in) {
        this.pokemonId = in.readString();
        this.names = in.readParcelable(NameListing.class.getClassLoader());
        this.pokemonTypes = in.readParcelable(PokemonTypes.class.getClassLoader());
        this.sprite = in.readString();
    }

    public static final Parcelable.Creator<Pokemon> CREATOR = new Parcelable.Creator<Pokemon>() {
        @Override
        public Pokemon createFromParcel(Parcel source) {
            return new Pokemon(source);
        }

        @Override
        public Pokemon[] newArray(int size) {
            return new Pokemon[size];
        }
    };
}
