/*
 * One cluster of location reports for a single pokemon, parsed from JSON and parcelable. It holds
 * a position, vote counts, a score and the reports themselves. Helpers derive map coordinates,
 * whether the cluster is fresh, and positive and negative tallies. getPokemon resolves the catalog
 * entry by id through the Pokemons store.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.go.map.data.Pokemons;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PokemonClusters implements Parcelable
{

    @SerializedName("pokemonLocationReportClusterId")
    private String pokemonLocationReportClusterId;

    @SerializedName("pokemonId")
    private String pokemonId;

    @SerializedName("score")
    private int score;

    @SerializedName("upvotes")
    private int upvotes;

    @SerializedName("downvotes")
    private int downvotes;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("reports")
    private int reports;

    /**
     * Gson leaves this null when the JSON omits the key.
     */
    @SerializedName("pokemonLocationReports")
    private List<PokemonLocationReports> pokemonLocationReports;

    public String getPokemonLocationReportClusterId() {
        return pokemonLocationReportClusterId;
    }

    public void setPokemonId(String pokemonId) {
        this.pokemonId = pokemonId;
    }

    public String getPokemonId() {
        return pokemonId;
    }

    public int getScore() {
        return score;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public int getDownvotes() {
        return downvotes;
    }

    public int getReports() {
        return reports;
    }

    public List<PokemonLocationReports> getPokemonLocationReports() {
        return pokemonLocationReports;
    }

    /**
     * Builds a new LatLng from the stored doubles on every call.
     */
    public LatLng getLatLong() {
        return new LatLng(latitude, longitude);
    }

    /**
     * True only for a fresh cluster: exactly one report and no votes. For example, reports 1,
     * upvotes 0, downvotes 0 gives true, while reports 2 gives false.
     */
    public boolean isNew()
    {
        return reports == 1 && upvotes == 0 && downvotes == 0;
    }
    /**
     * Resolves through Pokemons.get() on every call instead of storing the entry.
     */
    public Pokemon getPokemon()
    {
        return Pokemons.get().getPokemonById(pokemonId);
    }


    /**
     * Counts each report as a positive signal alongside the upvotes, so 3 reports and 2 upvotes
     * give 5.
     */
    public int getPositiveCountReport(){
        return reports + upvotes;
    }

    public int getNegativeCountReport(){
        return downvotes;
    }

    public PokemonClusters() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: cluster id, pokemonId, score, upvotes,
        // downvotes, latitude, longitude, reports, then the typed list.
        dest.writeString(this.pokemonLocationReportClusterId);
        dest.writeString(this.pokemonId);
        dest.writeInt(this.score);
        dest.writeInt(this.upvotes);
        dest.writeInt(this.downvotes);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.reports);
        dest.writeTypedList(this.pokemonLocationReports);
    }

    protected PokemonClusters(Parcel in) {
        this.pokemonLocationReportClusterId = in.readString();
        this.pokemonId = in.readString();
        this.score = in.readInt();
        this.upvotes = in.readInt();
        this.downvotes = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.reports = in.readInt();
        // A list written as null reads back as null.
        this.pokemonLocationReports = in.createTypedArrayList(PokemonLocationReports.CREATOR);
    }

    public static final Parcelable.Creator<PokemonClusters> CREATOR = new Parcelable.Creator<PokemonClusters>() {
        @Override
        public PokemonClusters createFromParcel(Parcel source) {
            return new PokemonClusters(source);
        }

        @Override
        public PokemonClusters[] newArray(int size) {
            return new PokemonClusters[size];
        }
    };
}
