/*
 * Rates a Pokemon from its observed CP and HP as three percentages. A lazily created singleton
 * loads two tables once through RawReader: a map from level to multiplier, and per-species stats.
 * getEvaluation finds the stats for the species and asks them for the level range that fits the CP
 * and HP. It then derives HP bounds and a CP band from base stats and the multiplier, and rates
 * each value by where it falls between its bounds. The result is null when no stats match or no
 * range fits.
 */
package com.go.map.data.evaluator;

import android.content.Context;
import android.support.annotation.Nullable;

import com.go.map.model.PokemonResult;
import com.go.map.model.PokemonStats;
import com.go.map.requests.model.Pokemon;

import java.util.List;
import java.util.Map;

public class PokemonEvaluator {
    private static PokemonEvaluator instance;

    private List<PokemonStats> mPokemonStatsList;
    /**
     * Keys are the level values parsed from the multiplier file. They must equal ranges.getLevel()
     * exactly as doubles for the lookup in getEvaluation to find them.
     */
    private Map<Double, Double> mLevelCoef;

    private PokemonEvaluator() {
    }

    public static PokemonEvaluator get() {
        if (instance == null) {
            instance = new PokemonEvaluator();
        }
        return instance;
    }

    /**
     * Each table is read only while its field is null, so after the first successful call later
     * calls skip both reads.
     */
    protected void init(Context context) {
        RawReader rawReader = new RawReader();
        if (mLevelCoef == null) {
            mLevelCoef = rawReader.readCpm(context);
        }
        if (mPokemonStatsList == null) {
            mPokemonStatsList = rawReader.readStats(context);
        }
    }

    @Nullable
    public PokemonResult getEvaluation(Context context, Pokemon pokemon, int cp, int hp) {
        init(context);
        PokemonResult result;

        PokemonStats stats = null;
        // The loop does not stop at the first match, so if a species appears twice the last entry
        // wins.
        for (PokemonStats pokemonStats : mPokemonStatsList) {
            if (pokemonStats.getPokemon().equals(pokemon)) {
                stats = pokemonStats;
            }
        }

        if (stats == null) {
            result = null;
        } else {
            PokemonStats.Ranges ranges = stats.selectRanges(cp, hp);
            // A null range ends the evaluation with a null result, the same as an unknown species.
            if (ranges == null) {
                result = null;
            } else {
                // Unboxing the map value means a level missing from the table throws
                // NullPointerException here, rather than giving a null result.
                double cpmCoefficient = mLevelCoef.get(ranges.getLevel());

                // HP bounds come from base stamina, with 0 to 15 added, times the multiplier,
                // floored and never below 10. Example: stamina 100 and multiplier 0.5 give min 50
                // and max floor(115 * 0.5) = 57.
                double min_hp = Math.max(
                        Math.floor(stats.getStamina() *
                                cpmCoefficient),
                        10);

                double max_hp = Math.max(
                        Math.floor((stats.getStamina() + 15) *
                                cpmCoefficient),
                        10);

                double min_cp = ranges.getRangeCP().getMin();
                double max_cp = ranges.getRangeCP().getMax();

                // Shown HP is a floored value, so the total stamina behind it lies between hp /
                // multiplier and (hp + 1) / multiplier.
                double min_est_total_stamina = hp / cpmCoefficient;
                double max_est_total_stamina = (hp + 1) / cpmCoefficient;

                // The low CP end uses base stats with the stamina estimate from the shown HP,
                // floored and kept at least 10. It is then raised to the range's own minimum. The
                // high end uses stats plus 15 and is capped at the range's maximum.
                double min_br_cp =
                        Math.max(
                                Math.max(
                                        Math.floor(stats.getAttack() *
                                                Math.sqrt(stats.getDefense()) *
                                                Math.sqrt(min_est_total_stamina) *
                                                Math.pow(cpmCoefficient, 2)
                                                / 10),
                                        10),
                                min_cp
                        );

                double max_br_cp =
                        Math.min(
                                Math.max(
                                        Math.floor((stats.getAttack() + 15) *
                                                Math.sqrt(stats.getDefense() + 15) *
                                                Math.sqrt(max_est_total_stamina) *
                                                Math.pow(cpmCoefficient, 2)
                                                / 10),
                                        10),
                                max_cp
                        );

                // Each rating is the position of the value between its bounds as a percentage,
                // truncated toward zero. Example: CP 500 between 400 and 600 gives 50. Equal bounds
                // leave a single value, which is the top: 100.
                int rating_cp = max_cp == min_cp ? 100 : (int) (((cp - min_cp) / (max_cp - min_cp)) * 100);
                // An hp outside [min_hp, max_hp] yields a rating below 0 or above 100. The cast
                // truncates toward zero.
                int rating_sta = max_hp == min_hp ? 100 : (int) (((hp - min_hp) / (max_hp - min_hp)) * 100);
                int rating_br = max_br_cp == min_br_cp ? 100 : (int) (((cp - min_br_cp) / (max_br_cp - min_br_cp)) * 100);

                // The result carries the matched stats' Pokemon together with the caller's raw CP
                // and HP.
                result = new PokemonResult(stats.getPokemon());
                result.setRatingCP(rating_cp);
                result.setRatingStamina(rating_sta);
                result.setRatingBattle(rating_br);
                result.setOriginalCP(cp);
                result.setOriginalHP(hp);
            }
        }

        return result;
    }
}
