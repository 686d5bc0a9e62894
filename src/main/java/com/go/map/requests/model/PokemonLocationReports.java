/*
 * Carries a user id and a location report id that Gson fills from JSON, and lets Android pass them
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the two
 * strings in the same order, and CREATOR is the entry point Android uses to rebuild the object.
 */
package com.go.map.requests.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PokemonLocationReports implements Parcelable {

    @SerializedName("userId")
    private String userId;

    @SerializedName("pokemonLocationReportId")
    private String pokemonLocationReportId;

    public String getUserId() {
        return userId;
    }

    public String getPokemonLocationReportId() {
        return pokemonLocationReportId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes userId first and then the report id; the Parcel constructor reads them back in this
     * order, so changing one side means changing the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.pokemonLocationReportId);
    }

    public PokemonLocationReports() {
    }

    protected PokemonLocationReports(Parcel in) {
        this.userId = in.readString();
        this.pokemonLocationReportId = in.readString();
    }

    /**
     * Android finds this static field by reflection to turn a parcel back into an object, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PokemonLocationReports> CREATOR = new Parcelable.Creator<PokemonLocationReports>() {
        @Override
        public PokemonLocationReports createFromParcel(Parcel source) {
            return new PokemonLocationReports(source);
        }

        @Override
        public PokemonLocationReports[] newArray(int size) {
            return new PokemonLocationReports[size];
        }
    };
}
