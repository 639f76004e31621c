// Stand-in for Google Mobile Ads' ad request under its shrunk names: no ad network here, so it
// carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Names a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
