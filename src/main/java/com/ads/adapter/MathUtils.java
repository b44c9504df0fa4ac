package com.ads.adapter;

/**
 * Integer bounds used when sizing views and progress texts.
 */
public class MathUtils {

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    /**
     * The value, raised to minimum if it is below it.
     */
    public static int coerceAtLeast(int value, int minimum) {
        return Math.max(value, minimum);
    }

    /**
     * The value, lowered to maximum if it is above it.
     */
    public static int coerceAtMost(int value, int maximum) {
        return Math.min(value, maximum);
    }

    /**
     * The value kept within 0..maximum, for example 12 of 10 gives 10 and -1 gives 0.
     */
    public static int clampToRange(int value, int maximum) {
        return Math.max(0, Math.min(value, maximum));
    }
}
