// Stand-in for Google Play services' exception: Play services is not on this device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    /**
     * The code is kept only in the message, while the library's exception exposes it in an
     * errorCode field.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services is not available (" + errorCode + ")");
    }
}
