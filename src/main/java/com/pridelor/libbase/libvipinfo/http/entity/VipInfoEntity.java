package com.pridelor.libbase.libvipinfo.http.entity;

/**
 * VIP state shown on the "Me" page card.
 */
public class VipInfoEntity {
    public boolean isVip;
    public String title;
    public String slogan;
}
