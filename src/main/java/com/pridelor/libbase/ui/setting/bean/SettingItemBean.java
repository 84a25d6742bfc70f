/*
 * Mutable pair of an icon resource id and a title; unset fields stay 0 and null.
 */
package com.pridelor.libbase.ui.setting.bean;

/**
 * One entry of the "Me" page list.
 */
public class SettingItemBean {
    private int iconRes;
    private String title;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
