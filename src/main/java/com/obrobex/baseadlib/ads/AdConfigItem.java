package com.obrobex.baseadlib.ads;

/**
 * One entry of a placement's source list: the adapter class to load, its level tag and request.
 */
public class AdConfigItem {
    private final String className;
    private final String level;
    private final AdRequest adRequest;

    public AdConfigItem(String className, String level, AdRequest adRequest) {
        this.className = className;
        this.level = level;
        this.adRequest = adRequest;
    }

    public String getClassName() {
        return className;
    }

    public String getLevel() {
        return level;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
