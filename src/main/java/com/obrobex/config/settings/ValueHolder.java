package com.obrobex.config.settings;

/**
 * A placement's key: it names the placement's cached source order.
 */
public class ValueHolder {
    private final String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
