// Stands in for Meta Audience Network (com.facebook.ads), which no registry serves: loads nothing, reports no fill.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
