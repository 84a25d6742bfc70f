package com.obrobex.baseadlib.ads;

import android.os.Bundle;

/**
 * One ad source's request: the unit or placement id and the params its adapter reads.
 */
public class AdRequest {
    private final String id;
    private final Bundle params = new Bundle();

    public AdRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Bundle getParams() {
        return params;
    }
}
