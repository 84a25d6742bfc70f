package com.cylalor.workouthelper.vo;

import java.io.Serializable;

/**
 * One animation frame: the image path and how long it shows.
 */
public class ActionFrame implements Serializable {
    public String url;
    public int duration;

    public ActionFrame(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }
}
