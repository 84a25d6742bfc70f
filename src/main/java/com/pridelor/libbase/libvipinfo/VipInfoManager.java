/*
 * A single store keeps the VIP card state in a LiveData. loadVipInfo posts an entity whose title
 * and slogan come from string resources, and it never sets isVip, so isVip keeps its default of
 * false.
 */
package com.pridelor.libbase.libvipinfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pridelor.libbase.BaseApplication;
import com.pridelor.libbase.R;
import com.pridelor.libbase.libvipinfo.http.entity.VipInfoEntity;

/**
 * The user's VIP state. No purchase can be made here (billing answers unpaid), so it stays "not VIP".
 */
public class VipInfoManager {
    private static final VipInfoManager instance = new VipInfoManager();
    private final MutableLiveData<VipInfoEntity> vipInfo = new MutableLiveData<>();

    public static VipInfoManager getInstance() {
        return instance;
    }

    public VipInfoEntity getVipInfo() {
        // Never returns null: before any value is posted, it returns a fresh default entity.
        VipInfoEntity entity = vipInfo.getValue();
        return entity != null ? entity : new VipInfoEntity();
    }

    public LiveData<VipInfoEntity> getVipInfoLiveData() {
        return vipInfo;
    }

    public void loadVipInfo() {
        VipInfoEntity entity = new VipInfoEntity();
        entity.title = BaseApplication.getInstance().getString(R.string.my_vip_title);
        entity.slogan = BaseApplication.getInstance().getString(R.string.my_vip_slogan);
        // postValue passes the value to the main thread later, so a call to getVipInfo right after
        // this one may still return the default.
        vipInfo.postValue(entity);
    }
}
