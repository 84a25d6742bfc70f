/*
 * Static helpers: one drains an InputStream into a byte array in 8 KB chunks, and two pass an
 * asset key or a string to StringLookup and return its result unchanged. No state is kept between
 * calls.
 */
package com.google.android.decode;

import decoder.StringLookup;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AoeUtils {
    /**
     * The shipped data is plain, so the bytes are returned as read; empty when the stream fails.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // read returns -1 only at end of stream, and each pass copies just the n bytes it
            // filled, so a short final read of 100 out of 8192 bytes adds only those 100.
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Bytes already read before the failure are dropped rather than returned as a partial
            // result.
            return new byte[0];
        }
        return out.toByteArray();
    }

    private native static String ab(String key);

    private native static String ac(String key);

    private native static byte[] ae(byte[] key);

    private native static void ad(byte[] buff, int length, int num, long val);

    private native static String aa(AssetManager assets, String key);

    /**
     * Passes the AssetManager and key straight through, so lookup and failure handling are
     * whatever StringLookup does.
     */
    public static String loadAssetString(AssetManager assets, String key) {
        return StringLookup.fromAsset(assets, key);
    }

    public static String decodeString(String s) {
        return StringLookup.decode(s);
    }

}
