package com.gardenor.util.math;

import java.util.Random;

public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /**
     * A random int from min to max, both included.
     */
    public static int getRandomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
