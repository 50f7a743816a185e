// Stand-in for the Google Mobile Ads 19.x API: no ad ever loads.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every load in this stand-in reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
