// Stand-in for the support library's shrunk resources helper (android.support.v4.c.a.d), which no
// served artifact holds: the colour look-up is handed on to the framework's Resources.
package android.support.v4.c.a;

import android.content.res.Resources;

public class d {

    /** The colour of a resource in the given theme, which may be null. */
    public static int b(Resources resources, int id, Resources.Theme theme) {
        return resources.getColor(id, theme);
    }
}
