// Stand-in for the support library's action-bar activity. The library is served only as AARs,
// whose classes and resources this build doesn't take in: the framework Activity, whose theme
// gives the action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
