/*
 * Static helpers that pass decryption of strings and asset files straight to StringLookup and
 * declare entry points into the native library "zoecore". The static block tries to load the
 * library the first time the class is used and prints a failure instead of throwing. The class
 * therefore still initialises, but a native method then throws UnsatisfiedLinkError when called.
 */
package com.zj.qib.zoe;

import lookup.StringLookup;

import android.content.res.AssetManager;

public class ZoeUtils {
    private static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("zoecore");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String decryptAsset(AssetManager am, String path) {
        return StringLookup.decryptAsset(am, path);
    }

    public static String decrypt(String encdata) {
        return StringLookup.decrypt(encdata);
    }

    /**
     * Returns true whatever the outcome of loading the library.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Calls into the native library, so it throws if the static block failed to load it.
     */
    public static void test() {
        readFileNative("");
    }

    private static native String readFileNative(String assetPath);
    private static native String stringTwistNative(String key, char[] data);
    private static native String getAllJsonNative(AssetManager am, String folder);
    private static native void decodeAudioNative(byte[] audio, int size, int rate, long buf);
    private static native void decodeNative(byte[] data, int size, int rate, long buf);
    private static native String decodeStringNative(String dst);
}
