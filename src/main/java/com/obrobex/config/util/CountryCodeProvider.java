/*
 * Picks a country code for the device, from the SIM or else the default locale.
 */
package com.obrobex.config.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeProvider {
    // The SIM's country, else the locale's; upper case, "" when neither is known
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm != null ? tm.getSimCountryIso() : null;
        // A missing or empty SIM country, such as on a device without a SIM, falls back to the
        // locale.
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps case mapping independent of the device language, so "in" becomes "IN"
        // even under a Turkish locale.
        return code == null ? "" : code.toUpperCase(Locale.ROOT);
    }
}
