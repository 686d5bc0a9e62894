/*
 * Holds, for one Pokemon, lists of CP ranges and HP ranges keyed by level, plus base attack,
 * defense and stamina. selectRanges finds which levels include a given CP and a given HP, settles
 * on one level, and returns the CP and HP ranges at that level. Ranges are equal when their levels
 * are equal, and this is what lets the two lists be intersected.
 */
package com.go.map.model;

import android.support.annotation.Nullable;

import com.go.map.requests.model.Pokemon;
import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PokemonStats {

    /**
     * Pairs the CP and HP range for one level. Its level comes from the CP range, so getLevel
     * fails when that range is null.
     */
    public class Ranges {

        private Range mRangeCP;
        private Range mRangeHP;

        public Ranges(Range rangeCP, Range rangeHP) {
            this.mRangeCP = rangeCP;
            this.mRangeHP = rangeHP;
        }

        public double getLevel() {
            return mRangeCP.getLevel();
        }

        public Range getRangeCP() {
            return mRangeCP;
        }

        public Range getRangeHP() {
            return mRangeHP;
        }
    }

    private Pokemon mPokemon;
    private List<Range> mRangeCP = new ArrayList<>();
    private List<Range> mRangeHP = new ArrayList<>();

    private double attack;
    private double defense;
    private double stamina;

    /* Main method */

    @Nullable
    public Ranges selectRanges(int cp, int hp) {
        // -1 means that neither the CP nor the HP matched any range.
        double level = selectLevel(cp, hp);
        if (level == -1) {
            return null;
        }

        // Either range can be null when the chosen level appears in only one of the two lists.
        return new Ranges(getRangeCpByLevel(level), getRangeHpByLevel(level));
    }

    private double selectLevel(int cp, int hp) {
        List<Range> availableCP = getAvailableCpRanges(cp);
        List<Range> availableHP = getAvailableHpRanges(hp);

        List<Range> intersectList = new ArrayList<>(availableCP);
        // retainAll uses Range.equals, which compares only levels, so this keeps the CP ranges
        // whose level also has an HP range holding hp.
        intersectList.retainAll(availableHP);
        if (intersectList.size() == 1) {
            return intersectList.get(0).getLevel();
        }

        // With zero or several common levels, this takes the higher of the two lowest matching
        // levels. For example, CP levels {10, 10.5} and HP levels {9.5, 11} give max(10, 9.5) =
        // 10.
        Range lowestCpRange = getLowestLevel(availableCP);
        Range lowestHpRange = getLowestLevel(availableHP);

        double level;
        if (lowestCpRange != null && lowestHpRange != null) {
            level = Math.max(lowestCpRange.getLevel(), lowestHpRange.getLevel());
        } else if (lowestCpRange != null) {
            level =  lowestCpRange.getLevel();
        } else if (lowestHpRange != null) {
            level = lowestHpRange.getLevel();
        } else {
            level = -1;
        }

        return level;
    }

    @Nullable
    private Range getLowestLevel(List<Range> rangeList) {
        // Sorts the given list in place by ascending level; the callers here pass fresh lists from
        // getAvailableRanges, so the stored lists keep their order.
        Collections.sort(rangeList, new Comparator<Range>() {
            @Override
            public int compare(Range range, Range otherRange) {
                return Double.valueOf(range.getLevel()).compareTo(otherRange.getLevel());
            }
        });

        return IterUtil.isEmpty(rangeList) ? null : rangeList.get(0);
    }

    /* Search methods */

    protected List<Range> getAvailableCpRanges(int cp) {
        return getAvailableRanges(mRangeCP, cp);
    }

    protected List<Range> getAvailableHpRanges(int hp) {
        return getAvailableRanges(mRangeHP, hp);
    }

    /**
     * Keeps every range whose inclusive bounds hold the value, in list order; the result is empty
     * when none match.
     */
    protected List<Range> getAvailableRanges(List<Range> rangeList, int value) {
        List<Range> availableRanges =  new ArrayList<>();
        for (Range aRange : rangeList) {
            if (aRange.isIncluding(value)) {
                availableRanges.add(aRange);
            }
        }

        return availableRanges;
    }

    /* Search by level */

    public Range getRangeHpByLevel(double level) {
        return getRangeByLevel(mRangeHP, level);
    }

    public Range getRangeCpByLevel(double level) {
        return getRangeByLevel(mRangeCP, level);
    }

    public Range getRangeByLevel(List<Range> rangeList, double level) {
        for (Range aRange : rangeList) {
            // Uses exact double comparison, so it finds a range only when the level matches a
            // stored level exactly, as it does for levels taken from these same lists.
            if (aRange.getLevel() == level) {
                return aRange;
            }
        }
        return null;
    }

    /* Getters & Setters */

    public Pokemon getPokemon() {
        return mPokemon;
    }

    public void setPokemon(Pokemon pokemon) {
        mPokemon = pokemon;
    }

    public double getAttack() {
        return attack;
    }

    /**
     * The int argument is stored as a double.
     */
    public void setAttack(int attack) {
        this.attack = attack;
    }

    public double getDefense() {
        return defense;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public double getStamina() {
        return stamina;
    }

    public void setStamina(int stamina) {
        this.stamina = stamina;
    }

    public List<Range> getRangeHP() {
        return mRangeHP;
    }

    public void setRangeHP(List<Range> rangeHP) {
        mRangeHP = rangeHP;
    }

    public List<Range> getRangeCP() {
        return mRangeCP;
    }

    /**
     * Replaces the list reference, so later addCP calls append to the list passed in here.
     */
    public void setRangeCP(List<Range> rangeCP) {
        mRangeCP = rangeCP;
    }

    public void addCP(Range range) {
        mRangeCP.add(range);
    }

    public void addHP(Range range) {
        mRangeHP.add(range);
    }


}
