/*
 * Holds one placement id, given at construction and returned unchanged by getValue.
 */
package com.obrobex.config.settings;

import android.content.Context;

/**
 * An Audience Network placement id.
 */
public class WrappedConfig {
    private final String value;

    public WrappedConfig(Context context, String id) {
        value = id;
    }

    public String getValue() {
        return value;
    }
}
