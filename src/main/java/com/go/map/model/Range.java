/*
 * An inclusive span of values, from min to max, tied to a level. Equality and hashing use only the
 * level, so two ranges at the same level are equal whatever their bounds; PokemonStats relies on
 * this to intersect CP and HP ranges.
 */
package com.go.map.model;

public class Range {

    private double level;
    private int min;
    private int max;

    /* Constructors */

    public Range(double level, int min, int max) {
        this.level = level;
        this.min = min;
        this.max = max;
    }

    /* Getters & Setters */

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public double getLevel() {
        return level;
    }

    /* Search methods */

    public boolean isIncluding(int value) {
        // Both bounds are inclusive: a range from 10 to 20 holds both 10 and 20.
        return min <= value && max >= value;
    }

    /* Object methods */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        return Double.compare(range.level, level) == 0;

    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(level);
        return (int) (temp ^ (temp >>> 32));
    }
}
