/*
 * Callback for AdmobHelper.init; the shown caller always passes true.
 */
package com.obrobex.admob;

public interface AdmobInitListener {
    void onInitResult(boolean success);
}
