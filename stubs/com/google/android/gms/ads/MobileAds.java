// Stand-in for Google Mobile Ads, an ad service that this machine cannot reach: there is no ad
// network here, so setting it up does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
