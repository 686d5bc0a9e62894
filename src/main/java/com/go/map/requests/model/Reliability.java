/*
 * Turns a score percentage into a reliability band and that band's color, with a separate color
 * for clusters marked new. getColor(Context, PokemonClusters) checks isNew first, then maps the
 * score through getReliability, then resolves the color resource to a color value.
 */
package com.go.map.requests.model;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.go.map.R;

public enum Reliability {
    /**
     * The -1 bounds mean NEW is matched only by a percent of exactly -1, since no other band
     * covers that value.
     */
    NEW(R.color.reliability_new, -1, -1),
    GOOD(R.color.reliability_green, 76, 100),
    MEDIUM(R.color.reliability_orange, 40, 75),
    POOR(R.color.reliability_red, 0, 39);

    @ColorRes
    private int color;
    private int minPercent;
    private int maxPercent;

    Reliability(@ColorRes int color, int minPercent, int maxPercent) {
        this.color = color;
        this.minPercent = minPercent;
        this.maxPercent = maxPercent;
    }

    /**
     * Scans the bands in declaration order and returns the first whose inclusive range holds the
     * percent, so 50 gives MEDIUM and 76 gives GOOD. Values outside every range are clamped: -5 is
     * below POOR's 0 and gives POOR, and 120 is above GOOD's 100 and gives GOOD.
     */
    @Nullable
    public static Reliability getReliability(int percent) {
        for (Reliability reliability : Reliability.values()) {
            if (percent >= reliability.minPercent && percent <= reliability.maxPercent) {
                return reliability;
            }
        }

        if (percent < Reliability.POOR.minPercent) {
            return Reliability.POOR;
        } else if (percent > Reliability.GOOD.maxPercent) {
            return Reliability.GOOD;
        }

        return Reliability.MEDIUM;
    }

    @ColorRes
    public static int getColor(int percent) {
        return getReliability(percent).color;
    }

    @ColorInt
    public static int getColor(Context context, PokemonClusters pokemonClusters) {
        // New clusters always use NEW's color whatever their score; other clusters take the band
        // color for their score, resolved by ContextCompat into an ARGB int.
        return ContextCompat.getColor(context, pokemonClusters.isNew() ? Reliability.NEW.color : getColor(pokemonClusters.getScore()));
    }

}
