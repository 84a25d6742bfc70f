/*
 * Serializable workout record filled through setters and read by plain getters. It also exposes
 * fields by lowercase string key in three ways: getFieldValue returns raw values, putFieldJson
 * writes a typed datavalue entry into a caller's JSONObject, and getFormattedValue returns display
 * strings. setLockTypes parses one combined string into the video and in-app lock flags, which
 * isVideoFree and isIapFree then read.
 */
package com.cylalor.explore.base;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.module.DetailLink;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.TagCache;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutData implements Serializable {
    private long id;
    private int day;
    private String icon;
    /**
     * putFieldJson uses this only when it holds exactly three entries: it writes index 0 as stored
     * and indexes 1 and 2 through ExploreUtils.colorToHex.
     */
    private int[] iconBgColor;
    private String name;
    private String content;
    private String shortContent;
    private String coverImage;
    private String thumbnail;
    private int times;
    public int minute;
    private TagCache.TagEntry tag;
    //视频 解锁, 0 == free
    private int videoLockType = 1;
    //内购 解锁
    private int iapLockType = 0;//0 == free
    /**
     * getFieldValue("sportsdata") exports this list as a JSONArray, and
     * getFormattedValue("workouts") sums its entries.
     */
    private List<Integer> sportsDataList;
    /**
     * Both ids start at -1 until a setter assigns them.
     */
    private int partId = -1;
    private int categoryId = -1;
    public String levelString = "";
    private int levelType = 0;
    private String fromPageInfo = "";
    /**
     * Starts at -1; getFieldValue("progress") returns it unchanged.
     */
    private int progress = -1;
    private String progressString = "";
    /**
     * getFieldValue("selected") returns this as the String "true" or "false", not as a Boolean.
     */
    private boolean selected = false;

    private DetailLink detailLink;

    private int gender;
    /**
     * Starts as an empty list, but setWorkoutListIds stores whatever it is given, null included.
     */
    private List<Long> workoutListIds = new ArrayList<>();

    private List<Integer> recommendWorkoutIds;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconBgColor(int[] iconBgColor) {
        this.iconBgColor = iconBgColor;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevelString(String levelString) {
        this.levelString = levelString;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    /**
     * Splits on "_" into a video part and an in-app part. For example, "0_1" sets videoLockType to
     * 0 and iapLockType to 1. A part that is not 0 or 1, cannot be parsed, or is absent leaves
     * that lock type as it was.
     */
    public void setLockTypes(String lockTypes) {
        if (TextUtils.isEmpty(lockTypes)) {
            return;
        }
        // "1" splits into a single element, so keys[1] throws; the catch below logs it and the
        // in-app type stays unchanged.
        String[] keys = lockTypes.split("_");
        int videoType = -1;
        int iapType = -1;
        try {
            videoType = Integer.valueOf(keys[0]);
            // -1 marks "leave unchanged", so values such as 2 are discarded rather than stored.
            if (videoType != 0 && videoType != 1) {
                videoType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            iapType = Integer.valueOf(keys[1]);
            if (iapType != 0 && iapType != 1) {
                iapType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both parts are parsed before either field is written, so a bad in-app part never blocks
        // a valid video part.
        if (videoType != -1) {
            videoLockType = videoType;
        }
        if (iapType != -1) {
            iapLockType = iapType;
        }


    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public void setUnusedString(String levelType) {
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public void setSportsDataList(List<Integer> sportsDataList) {
        this.sportsDataList = sportsDataList;
    }

    public void setTag(TagCache.TagEntry tag) {
        this.tag = tag;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setVideoLockType(int videoLockType) {
        this.videoLockType = videoLockType;
    }

    public void setWorkoutListIds(List<Long> workoutListIds) {
        this.workoutListIds = workoutListIds;
    }

    /**
     * Returns null for a null context before the key is even looked at, and also for any key not
     * listed. Primitive fields come back boxed as Integer.
     */
    public Object getFieldValue(Context context, String name) {
        if (context == null) {
            return null;
        }

        switch (name) {

            case "icon":
                return icon;

            case "name":
                return this.name;

            case "minute":
                return minute;

            case "shortcontent":
                return shortContent;

            case "content":
                return content;

            case "sportsdata":
                // A new array is built on each call; a null list yields an empty array, not null.
                JSONArray jSons = new JSONArray();
                if (sportsDataList != null) {
                    for (Integer itemId : sportsDataList) {
                        jSons.put(itemId);
                    }
                }
                return jSons;

            case "partid":
                return partId;

            case "selected":
                return selected + "";

            case "progress":
                return progress;

            case "progressstring":
                return progressString;

            case "coverimage":
                return coverImage;
            // The key "time" maps to the times field, the same value that getFormattedValue("min")
            // converts.
            case "time":
                return times;

            case "day":
                return day;

            case "thumbnail":
                return thumbnail;

            default:
                return null;
        }
    }

    /**
     * Writes datatype 9 and a datavalue into the given object and returns that same object. An
     * unknown field returns null and leaves the object untouched.
     */
    public JSONObject putFieldJson(Context context, JSONObject jsonObject, String fieldName) {
        switch (fieldName) {

            case "icon":
                try {
                    jsonObject.put("datatype", 9);
                    jsonObject.put("datavalue", icon);
                    // When the array does not hold exactly three entries, the bggradientcolor key
                    // is simply not written.
                    if (iconBgColor != null && iconBgColor.length == 3) {
                        JSONArray jSons = new JSONArray();
                        jSons.put(iconBgColor[0]);
                        jSons.put(ExploreUtils.colorToHex(iconBgColor[1]));
                        jSons.put(ExploreUtils.colorToHex(iconBgColor[2]));
                        jsonObject.put("bggradientcolor", jSons);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;

            case "name":
                try {
                    jsonObject.put("datatype", 9);
                    jsonObject.put("datavalue", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;

            case "shortcontent":
                try {
                    jsonObject.put("datatype", 9);
                    jsonObject.put("datavalue", shortContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;

            case "coverimage":
                try {
                    jsonObject.put("datatype", 9);
                    jsonObject.put("datavalue", coverImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "thumbnail":
                try {
                    jsonObject.put("datatype", 9);
                    jsonObject.put("datavalue", thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            default:
                return null;
        }
    }

    /**
     * Unknown keys give "" rather than null. The context argument is not read.
     */
    public String getFormattedValue(Context context, String name) {
        switch (name) {
            case "level":
                return getLevelString();

            case "min":
                // Divides times by 60 and rounds half up. For example, 90 becomes 1.5 and then
                // "2", 89 becomes about 1.48 and then "1", and 30 becomes 0.5 and then "1".
                BigDecimal bigDecimal = new BigDecimal(getTimes() / 60F);
                bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
                return bigDecimal.intValue() + "";
            case "workouts":
                // Adds up the list's values, so [3, 4] gives "7". A null list gives "0".
                int workouts = 0;
                List<Integer> sportData = getSportsDataList();
                if (sportData != null) {
                    for (Integer itemId : sportData) {
                        workouts += itemId;
                    }
                }
                return workouts + "";
        }

        return "";
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getDay() {
        return day;
    }

    public String getFromPageInfo() {
        return fromPageInfo;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int[] getIconBgColor() {
        return iconBgColor;
    }

    public long getId() {
        return id;
    }

    public String getLevelString() {
        return levelString;
    }

    public int getLevelType() {
        return levelType;
    }

    public String getShortContent() {
        return shortContent;
    }

    public List<Integer> getSportsDataList() {
        return sportsDataList;
    }

    public TagCache.TagEntry getTag() {
        return tag;
    }

    public int getTimes() {
        return times;
    }

    /**
     * iapLockType starts at 0, so an item counts as in-app free until something sets it to 1.
     */
    public boolean isIapFree() {
        return iapLockType == 0;
    }

    /**
     * videoLockType starts at 1, so this is false until setLockTypes or setVideoLockType stores 0.
     * The direct setter applies no 0/1 check.
     */
    public boolean isVideoFree() {
        return videoLockType == 0;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        return "WorkoutData{" +
                "id=" + id +
                ", day=" + day +
                ", icon='" + icon + '\'' +
                ", iconbgColor=" + Arrays.toString(iconBgColor) +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", shortContent='" + shortContent + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", times=" + times +
                ", minute=" + minute +
                ", tag=" + tag +
                ", videoLockType=" + videoLockType +
                ", iapLockType=" + iapLockType +
                ", sportsDataList=" + sportsDataList +
                ", partid=" + partId +
                ", levelString='" + levelString + '\'' +
                ", levelType=" + levelType +
                ", fromPageInfo='" + fromPageInfo + '\'' +
                ", progress=" + progress +
                ", progressString='" + progressString + '\'' +
                ", selected=" + selected +
                ", detailLink=" + detailLink +
                ", gender=" + gender +
                ", categoryId=" + categoryId +
                ", workoutListIds=" + workoutListIds +
                ", recommendWorkoutIds=" + recommendWorkoutIds +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDetailLink(DetailLink detailLink) {
        this.detailLink = detailLink;
    }

    public void setFromPageInfo(String fromPageInfo) {
        this.fromPageInfo = fromPageInfo;
    }

    public void setIapLockType(int iapLockType) {
        this.iapLockType = iapLockType;
    }
}
