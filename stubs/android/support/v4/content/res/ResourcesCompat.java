// Stand-in for the support library's resources helper. The library is served only as AARs, which
// this build doesn't take in: the colour look-up is handed on to the framework's Resources.
package android.support.v4.content.res;

import android.content.res.Resources;

public class ResourcesCompat {

    /** The colour of a resource in the given theme, which may be null. */
    public static int getColor(Resources resources, int id, Resources.Theme theme) {
        return resources.getColor(id, theme);
    }
}
