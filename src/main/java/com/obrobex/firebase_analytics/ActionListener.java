package com.obrobex.firebase_analytics;

/**
 * Receives each tracked event with its parameter key and value.
 */
public interface ActionListener {
    void onEvent(String event, String key, String value);
}
