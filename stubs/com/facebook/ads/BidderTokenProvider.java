// Stands in for Meta Audience Network (com.facebook.ads), which no registry serves: loads nothing, reports no fill.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "";
    }
}
