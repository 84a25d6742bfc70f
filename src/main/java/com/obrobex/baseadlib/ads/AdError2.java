/*
 * A load error that carries only a message, which toString returns as is.
 */
package com.obrobex.baseadlib.ads;

public class AdError2 {
    private final String message;

    public AdError2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
