/*
 * Draws ints from one shared Random; a bound of 0 or below gives 0 instead of the exception
 * nextInt would throw.
 */
package com.dalmevik.balls;

import java.util.Random;

class RandomUtil {
    private static final Random random = new Random();

    /** A number from 0 to n-1; 0 when n is 0. */
    static int random(int n) {
        return n > 0 ? random.nextInt(n) : 0;
    }

    static int nextInt(int n) {
        return random(n);
    }
}
