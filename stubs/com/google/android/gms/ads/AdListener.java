// Stand-in for Google Mobile Ads' listener under its shrunk names.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was closed. */
    public void c() {
    }
}
