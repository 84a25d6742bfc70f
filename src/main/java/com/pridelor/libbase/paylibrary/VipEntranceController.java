/*
 * Builds one TextView with the VIP title, adds it to the given container and sends its click to
 * VipPayHelper.startVipPay; the container's visibility comes from isVipPayAvailable.
 */
package com.pridelor.libbase.paylibrary;

import android.view.View;
import android.widget.TextView;

import com.pridelor.libbase.R;
import com.pridelor.libbase.view.VipEntranceContainerLayout;

/**
 * Fills the toolbar's VIP entrance and shows it only while VIP pay is offered.
 */
public class VipEntranceController {
    private final VipPayHelper payHelper = new VipPayHelper();

    public void attach(VipEntranceContainerLayout container) {
        TextView entrance = new TextView(container.getContext());
        entrance.setText(R.string.my_vip_title);
        entrance.setOnClickListener(v -> payHelper.startVipPay(v.getContext()));
        container.addView(entrance);
        // Visibility is read once, at attach time; with VipPayHelper returning false the container
        // ends up GONE even though the entrance was added.
        container.setVisibility(payHelper.isVipPayAvailable() ? View.VISIBLE : View.GONE);
    }
}
