/*
 * Returns a uniform random int in 0 to bound minus one from a fresh Random; bound must be
 * positive.
 */
package com.cylalor.workoutprocesslib.utils;

import java.util.Random;

public class RandomUtils {

    public static int nextRandomInt(int bound) {
        return new Random().nextInt(bound); //0~bound-1;
    }
}
