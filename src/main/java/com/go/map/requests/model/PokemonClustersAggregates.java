/*
 * Map point that groups the clusters at one coordinate, as returned per tile, and is Gson-parsed,
 * parcelable and copyable. Callers can ask whether it holds more than one pokemon, derive an id
 * from its clusters, and sort those clusters by reliability.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.go.map.data.ReliabilityComparator;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PokemonClustersAggregates implements Parcelable {

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("pokemonLocationReportClusters")
    private List<PokemonClusters> pokemonClusters;


    public double getLatitude() {
        return latitude;
    }

    public void setLatLong(LatLng latLong)
    {
        latitude = latLong.latitude;
        longitude = latLong.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<PokemonClusters> getPokemonClusters() {
        return pokemonClusters;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean containsMultiplePokemon()
    {
        return getPokemonCount() > 1;
    }

    /**
     * A null cluster list counts as zero, so containsMultiplePokemon then returns false.
     */
    public int getPokemonCount() {
        return pokemonClusters == null ? 0 : pokemonClusters.size();
    }

    public void setPokemonClusters(List<PokemonClusters> pokemonClusters) {
        this.pokemonClusters = pokemonClusters;
    }

    public PokemonClustersAggregates()
    {
    }
    
    /**
     * Concatenates the cluster ids in list order with no separator, so clusters a1 then b2 give
     * a1b2. The result changes after orderByReliability. It throws NullPointerException when the
     * list is null, unlike getPokemonCount.
     */
    public String getId()
    {
        String id = "";
        for (PokemonClusters pokemonCluster : pokemonClusters)
        {
            id += pokemonCluster.getPokemonLocationReportClusterId();
        }
        return id;
    }

    /**
     * Copies the coordinates and makes a new list holding the same cluster objects, so sorting the
     * copy leaves the source's order alone. A null source list stays null.
     */
    public PokemonClustersAggregates(PokemonClustersAggregates pokemonClustersAggregates)
    {
        latitude = pokemonClustersAggregates.getLatitude();
        longitude = pokemonClustersAggregates.getLongitude();

        if (pokemonClustersAggregates.getPokemonClusters() != null)
        {
            this.pokemonClusters = new ArrayList<>(pokemonClustersAggregates.getPokemonClusters());
        }
    }

    /**
     * Sorts in place with ReliabilityComparator and requires a non-null list.
     */
    public void orderByReliability() {
        Collections.sort(pokemonClusters, new ReliabilityComparator());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: latitude, longitude, then the cluster list.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeTypedList(this.pokemonClusters);
    }

    protected PokemonClustersAggregates(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.pokemonClusters = in.createTypedArrayList(PokemonClusters.CREATOR);
    }

    public static final Parcelable.Creator<PokemonClustersAggregates> CREATOR = new Parcelable.Creator<PokemonClustersAggregates>() {
        @Override
        public PokemonClustersAggregates createFromParcel(Parcel source) {
            return new PokemonClustersAggregates(source);
        }

        @Override
        public PokemonClustersAggregates[] newArray(int size) {
            return new PokemonClustersAggregates[size];
        }
    };
}
