/*
 * Returns random ints from half-open ranges, with 0 for invalid input.
 */
package com.ads.adapter;

import java.util.Random;

public class RandomUtils {
    public static int randomBelow(int count) {
        if (count < 1) {
            return 0;
        }
        return randomRange(0, count);
    }

    public static int randomRange(int minValue, int maxValue) {
        if (minValue < 0 || minValue > maxValue) {
            return 0;
        }
        // An empty range leaves only the lower bound
        if (minValue == maxValue) {
            return minValue;
        }
        // The upper bound is exclusive: randomRange(3, 7) gives 3 to 6.
        return minValue + new Random().nextInt(maxValue - minValue);
    }
}
