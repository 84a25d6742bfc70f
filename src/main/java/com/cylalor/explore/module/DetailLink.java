package com.cylalor.explore.module;

import e.e.d.v.c_2;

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
    @c_2("url")
    public String url;

    /**
     * h5网页图文重定向url
     */
    @c_2("url2")
    public String url2;

    /**
     * 网页图文语言ID
     */
    @c_2("lans")
    public List<String> lans;

}
