/*
 * Builds the app's launcher activity from the launch intent that the package manager resolves for
 * this package, then prints the visible screen depth first: the text of each non-empty TextView,
 * the bracketed id name of each ImageButton, and the children of each other ViewGroup.
 */
package za.co.norrovan.factorfiction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from the manifest's launcher entry, as its icon would, and
 * prints what the screen shows. Not part of the tests: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names its activity only by class name, so the class is loaded by
        // reflection; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> entry = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so the decor view
        // holds the laid-out first screen.
        print(Robolectric.buildActivity(entry, launcher).setup().get().getWindow().getDecorView());
    }

    static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden layout is
        // skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageButton && view.getId() != View.NO_ID) {
            // getResourceEntryName gives the id's bare name, so R.id.mute prints as [mute]; it
            // throws for an id that is not a resource.
            System.out.println("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
