/*
 * Mutable holder of type, title, content, description and position; position starts at -1.
 */
package com.cylalor.explore.base;

public class WorkoutParams {
    public int type;
    public String title;
    public String content;
    public String description;
    public int position = -1;
}
