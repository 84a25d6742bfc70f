/*
 * Holds one action's animation: a list of timed image frames, per-gender file paths, flags set by
 * the loader, and a map of alternative variants keyed by frame type. getCurrentPath picks the male
 * or the other path by the male flag. The variant map is created once and handed out live, so
 * loaders that fill it and players such as TimerView that read it share the same instance.
 */
package com.cylalor.workouthelper.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The animation of one action: image frames, or the path of its video/lottie/3D file for the man
 * (male url) or the woman (white url), with the variants found per frames type.
 */
public class ActionFrames implements Serializable {
    /**
     * Public and mutable; the constructor fills it with its own copy, and TimerView falls back to
     * the map's entry 0 when it is empty.
     */
    public List<ActionFrame> frames;
    private int id;
    private int type;
    private boolean male;
    private boolean white;
    private boolean downloaded;
    /**
     * Starts true, unlike the other flags.
     */
    private boolean cache = true;
    /**
     * Both paths default to an empty string rather than null, so getCurrentPath never returns null
     * until a setter stores one.
     */
    private String maleUrl = "";
    private String whiteUrl = "";
    private boolean useFirst;
    private String firstDir;
    private String secondDir;
    private boolean alternation;
    private final Map<Integer, ActionFrames> downloadedActionFramesMap = new HashMap<>();

    public ActionFrames(List<ActionFrame> frames) {
        // Copies the argument, so later changes to the caller's list don't show here; a null list
        // throws.
        this.frames = new ArrayList<>(frames);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean getCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getMaleUrl() {
        return maleUrl;
    }

    public void setMaleUrl(String maleUrl) {
        this.maleUrl = maleUrl;
    }

    public String getWhiteUrl() {
        return whiteUrl;
    }

    public void setWhiteUrl(String whiteUrl) {
        this.whiteUrl = whiteUrl;
    }

    /** The path for the chosen gender. */
    public String getCurrentPath() {
        return male ? maleUrl : whiteUrl;
    }

    /** The Lottie JSON's name inside the folder that getCurrentPath gives. */
    public String getFileName() {
        return "data.json";
    }

    public Map<Integer, ActionFrames> getDownloadedActionFramesMap() {
        // Returns the map itself, not a copy, so entries a caller puts stay in this object.
        return downloadedActionFramesMap;
    }

    public void setUseFirst(boolean useFirst) {
        this.useFirst = useFirst;
    }

    public void setFirstDir(String firstDir) {
        this.firstDir = firstDir;
    }

    public void setSecondDir(String secondDir) {
        this.secondDir = secondDir;
    }

    public void setAlternation(boolean alternation) {
        this.alternation = alternation;
    }
}
