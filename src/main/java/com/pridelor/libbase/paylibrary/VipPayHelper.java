package com.pridelor.libbase.paylibrary;

import android.content.Context;

import com.pridelor.libbase.R;
import com.pridelor.libbase.utils.ToastUtils;

/**
 * VIP purchase. No pay channel is linked in: pay is not offered and nothing is paid.
 */
public class VipPayHelper {

    public boolean isVipPayAvailable() {
        return false;
    }

    public void startVipPay(Context context) {
        ToastUtils.show(context, R.string.vip_pay_unavailable);
    }
}
