/*
 * Loads the bundled workoutconfig.json from the app assets as one string; a null context or any
 * read failure yields an empty string instead of an exception.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * Reads configuration data for supported workouts
 */
public class WorkoutConfigReader {

    /**
     * @param context  The context
     * @return WorkoutConfig As a Json String; An empty String is returned on
     * reading errors.
     */
    public static String readWorkoutConfig(Context context) {
        String jsonConfig = readConfigOrEmpty(context);
        return null == jsonConfig ? "" : jsonConfig;
    }

    private static String readConfigOrEmpty(Context context) {

        if (null == context) {
            return "";
        } else {
            try {
                return getJson("workoutconfig.json", context);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Lines are joined without their line breaks, which JSON treats only as whitespace; the reader
     * uses the platform default charset, and after an IOException the stack trace is printed and
     * whatever was read so far, possibly nothing, is returned.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    // Closing in finally releases the asset stream whether or not reading failed.
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

}
