/*
 * Builds and shows a one-button dialog whose message puts the email into a string resource, then
 * tints that button.
 */
package com.obrobex.baseadlib;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the ad privacy notice, with the address for questions.
 */
public class PolicyHelper {
    public static void showPrivacyPolicy(Context context, String title, int buttonColor, String email) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(context.getString(R.string.ad_privacy_policy, email))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // The button exists only once show has run, so the tint must come after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
    }
}
