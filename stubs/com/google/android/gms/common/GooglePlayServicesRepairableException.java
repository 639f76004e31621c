// Stand-in for Google Play services' exception: Play services needs an update or repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
