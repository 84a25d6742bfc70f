/*
 * Holds one workout package's data: name, storage folder and path, url, per-workout video paths,
 * an action config provider, and downloaded, locked and visible flags. Objects are created only
 * through the nested builder, since the constructor is private, and expose getters only.
 */
package com.cylalor.workouthelper.utils;

import android.text.TextUtils;

import com.cylalor.workouthelper.WorkoutHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Represents data needed for a workout configuration
 */
@SuppressWarnings("FieldCanBeLocal")
public class WorkoutConfig {
    private String name = "";
    private String folder = "";
    private String path = "";
    private String url = "";
    private Map<Long, String> videoPaths;
    private WorkoutHelper.ConfigProvider actionConfig;
    private boolean downloaded;
    private boolean locked;
    private boolean visible = true;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder() {
        return folder;
    }

    public Map<Long, String> getVideoPaths() {
        return videoPaths;
    }

    public String getPath() {
        return path;
    }

    public WorkoutHelper.ConfigProvider getActionConfig() {
        return actionConfig;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isVisible() {
        return visible;
    }

    private WorkoutConfig(String name,
                          String folder,
                          String path,
                          String url,
                          Map<Long, String> videoPaths,
                          WorkoutHelper.ConfigProvider actionConfig,
                          boolean downloaded,
                          boolean locked,
                          boolean visible) {
        this.name = name;
        this.folder = folder;
        this.path = path;
        this.url = url;
        this.videoPaths = videoPaths;
        this.actionConfig = actionConfig;
        this.downloaded = downloaded;
        this.locked = locked;
        this.visible = visible;
    }

    /**
     * Builder defaults are empty strings, locked true, visible true, downloaded false, a fresh map
     * and no action config.
     */
    public static class WorkoutConfigBuilder {

        private String name = "";
        private String folder = "";
        private String path = "";
        private Map<Long, String> videoPaths = new HashMap<>();
        private WorkoutHelper.ConfigProvider actionConfig;
        private boolean downloaded;
        private String url = "";
        private boolean locked = true;
        private boolean visible = true;

        /**
         * Keyed by workout id, so a repeated id replaces the earlier path; a non-empty builder
         * name is prefixed, e.g. name "abs" and "12.mp4" give "abs/12.mp4" on Android.
         */
        public WorkoutConfigBuilder addVideoPath(long workoutId, String videoPath) {
            String fullPath = videoPath;
            if (!TextUtils.isEmpty(this.name)) {
                fullPath = this.name + File.separator + videoPath;
            }
            videoPaths.put(workoutId, fullPath);
            return this;
        }

        public WorkoutConfig build() {
            // The builder's map is passed on uncopied, so paths added after build also show up in
            // the built config.
            return new WorkoutConfig(name, folder, path, url, videoPaths, actionConfig, downloaded, locked, visible);
        }
    }

}
