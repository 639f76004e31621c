// Stand-in for Google Play services' security provider installer. Play services is absent here,
// so it refuses as on a device without it, unless a test says that the device has it.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    /** The code for a device that has no Play services. */
    private static final int SERVICE_MISSING = 1;

    /** Whether this device has Play services: false, unless a test sets it. */
    public static boolean playServicesPresent;

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // With the flag set, it returns at once and installs no provider, whereas the library
        // would install one.
        if (!playServicesPresent) {
            throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
        }
    }
}
