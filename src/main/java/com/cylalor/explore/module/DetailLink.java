package com.cylalor.explore.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页
 *
 */
public class DetailLink implements Serializable {

    /**
     * 网页图文重定向url
     */
    @SerializedName("url")
    public String url;

    /**
     * h5网页图文重定向url
     */
    @SerializedName("url2")
    public String url2;

    /**
     * 网页图文语言ID
     */
    @SerializedName("lans")
    public List<String> lans;

}
