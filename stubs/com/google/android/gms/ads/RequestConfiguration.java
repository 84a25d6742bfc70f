// Stands in for the Google Mobile Ads SDK (AdMob / Ad Manager), which no registry serves: loads nothing, reports no fill.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    private final int tagForChildDirectedTreatment;

    RequestConfiguration(int tag) {
        tagForChildDirectedTreatment = tag;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public static class Builder {
        private int tag = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
