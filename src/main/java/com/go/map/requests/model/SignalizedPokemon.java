/*
 * Extends Pokemon with a map position and a reliability score, parcels them after the base Pokemon
 * fields, and has a buildTest helper that wraps the first entries of the Pokemons list with random
 * positions and scores.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.go.map.data.Pokemons;
import com.gardenor.util.math.RandomUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SignalizedPokemon extends Pokemon {

    private LatLng latLng;

    public LatLng getLatLng() {
        return new LatLng(48.879918, 2.268392);
    }

    private int reliability;

    public int getReliability() {
        return RandomUtil.getRandomInt(0, 100);
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setReliability(int reliability) {
        this.reliability = reliability;
    }


    public SignalizedPokemon(Pokemon pokemon) {
        super(pokemon);
    }

    public SignalizedPokemon() {
        super();
    }

    /**
     * Wraps each of the first number Pokemon from Pokemons.get().getList() in a new
     * SignalizedPokemon. subList throws IndexOutOfBoundsException when number is negative or
     * larger than the list size. A number of 0 returns an empty list.
     */
    public static List<SignalizedPokemon> buildTest(int number) {
        List<SignalizedPokemon> signalizedPokemons = new ArrayList<>();


        List<Pokemon> pokemons = Pokemons.get().getList().subList(0, number);

        for(Pokemon pokemon: pokemons) {
            SignalizedPokemon signalizedPokemonTest = new SignalizedPokemon(pokemon);

            signalizedPokemonTest.setReliability(RandomUtil.getRandomInt(0, 100));
            // LatLng clamps latitude to the range -90 to 90 and wraps longitude into -180 to 180,
            // so a random 150 for the first value is stored as a latitude of 90.
            signalizedPokemonTest.setLatLng(new LatLng(RandomUtil.getRandomInt(-180, 180), RandomUtil.getRandomInt(-180, 180)));
            signalizedPokemons.add(signalizedPokemonTest);
        }

        return signalizedPokemons;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass fields first, then latLng, then reliability; the Parcel constructor
     * reads them back in the same order after super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.latLng, flags);
        dest.writeInt(this.reliability);
    }

    protected SignalizedPokemon(Parcel in) {
        super(in);
        this.latLng = in.readParcelable(LatLng.class.getClassLoader());
        this.reliability = in.readInt();
    }

    public static final Parcelable.Creator<SignalizedPokemon> CREATOR = new Parcelable.Creator<SignalizedPokemon>() {
        @Override
        public SignalizedPokemon createFromParcel(Parcel source) {
            return new SignalizedPokemon(source);
        }

        @Override
        public SignalizedPokemon[] newArray(int size) {
            return new SignalizedPokemon[size];
        }
    };
}
