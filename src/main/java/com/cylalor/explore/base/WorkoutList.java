/*
 * Serializable group of workouts with public fields, read directly or by lowercase key through
 * getFieldValue. Unknown keys give "" rather than null. toString prints every field, including the
 * nested workout list.
 */
package com.cylalor.explore.base;

import android.content.Context;

import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.util.TagCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkoutList implements Serializable {
    /**
     * -1 marks a list whose id has not been assigned.
     */
    public long id = -1;

    public String name;

    public String content;

    public String shortContent;

    public String icon;

    public String coverImage;

    public TagCache.TagEntry tag;

    /**
     * Starts empty, so a fresh list reads as zero workouts rather than null.
     */
    public List<WorkoutData> workoutDataList = new ArrayList<>();

    public String formPageInfo = "";

    public void setDetailLink(DetailLink detailLink) {

    }

    public String getFieldValue(Context context, String name) {
        switch (name) {

            case "icon":
                // Concatenating with "" turns a null icon or cover image into the text "null",
                // while name, shortcontent and content are returned as stored and may be null.
                return icon + "";

            case "name":
                return this.name;

            case "shortcontent":
                return shortContent;

            case "content":
                return content;

            case "coverimage":
                return coverImage + "";
        }

        return "";
    }

    @Override
    public String toString() {
        return "WorkoutListData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", shortContent='" + shortContent + '\'' +
                ", icon='" + icon + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", tag=" + tag +
                ", workoutDataList=" + workoutDataList +
                ", formPageInfo='" + formPageInfo + '\'' +
                '}';
    }
}
