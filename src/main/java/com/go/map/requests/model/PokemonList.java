/*
 * Response of the dump endpoint: the pokemon the server returned, held in one list that Gson fills
 * from the pokemons key and that can be passed in a Parcel.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PokemonList extends BaseObject implements Parcelable
{
    @SerializedName("pokemons")
    private List<Pokemon> pokemons;

    public List<Pokemon> getPokemons() {
        return pokemons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written. Each Pokemon parcels itself, and the constructor reads the
        // list back through Pokemon.CREATOR.
        dest.writeTypedList(pokemons);
    }

    public PokemonList() {
    }

    protected PokemonList(Parcel in) {
        pokemons = in.createTypedArrayList(Pokemon.CREATOR);
    }

    public static final Parcelable.Creator<PokemonList> CREATOR = new Parcelable.Creator<PokemonList>() {
        @Override
        public PokemonList createFromParcel(Parcel source) {
            return new PokemonList(source);
        }

        @Override
        public PokemonList[] newArray(int size) {
            return new PokemonList[size];
        }
    };
}
