/*
 * Reads Android's system build.prop once, when open() constructs the reader, and answers key
 * lookups with a fallback that the caller supplies.
 */
package com.cylalor.workoutprocesslib.model;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {

    private final Properties props = new Properties();

    private BuildPropReader() throws IOException {
        // A missing or unreadable file throws IOException out of open(); a failed load is only
        // printed, keeps whatever was read, and the finally block closes the stream either way.
        FileInputStream stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            props.load(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stream.close();
        }
    }

    public static BuildPropReader open() throws IOException {
        return new BuildPropReader();
    }

    public String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }
}
