// Stand-in for the support library's shrunk action-bar activity (android.support.v7.app.c),
// which no served artifact holds: the framework Activity, whose theme gives the action bar.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
