/*
 * Plain holder with no constructor, so a new instance, like the one
 * AppConfigViewModel.loadAppConfig posts, has every interval at 0, both update flags false and
 * updateDesc null.
 */
package com.pridelor.libbase.http.entity;

/**
 * The app config: upload intervals and the update notice.
 */
public class AppConfigEntity {
    private int intervals;
    private int twoStageInterval;
    private int saveInterval;
    private boolean updateStatus;
    private boolean forceUpdate;
    private String updateDesc;
    private boolean unFlow;

    public int getIntervals() {
        return intervals;
    }

    public int getTwoStageInterval() {
        return twoStageInterval;
    }

    public int getSaveInterval() {
        return saveInterval;
    }

    public boolean isUpdateStatus() {
        return updateStatus;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public boolean isUnFlow() {
        return unFlow;
    }

    /**
     * This is the only setter; every other field can only be read.
     */
    public void setUnFlow(boolean unFlow) {
        this.unFlow = unFlow;
    }
}
