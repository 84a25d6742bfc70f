/*
 * Process-wide singleton, created on the first getInstance() call, holding a mutable map of
 * integer keys to stored indices; WorkoutSession.pickTip() keys it by action position.
 */
package com.cylalor.workoutprocesslib;

import java.util.HashMap;
import java.util.Map;

public class RandomIndexCache {

    public Map<Integer, Integer> indices = new HashMap<>();

    private RandomIndexCache() {
    }

    private static RandomIndexCache instance;

    public static RandomIndexCache getInstance() {
        if (instance == null) {
            instance = new RandomIndexCache();
        }
        return instance;
    }
}
