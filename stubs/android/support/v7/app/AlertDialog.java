// Stand-in for the support library's AlertDialog. The library is served only as AARs, which this
// build doesn't take in: the builder is the framework's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() gives the framework dialog here, not the support library's AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
