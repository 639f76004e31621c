/*
 * Tests MainActivity's options menu: the sound toggle and its icon, the reset confirmation, the
 * share chooser and the rate action. The helpers inflate the menu into a fresh RoboMenu, fire an
 * item through onOptionsItemSelected, and press a dialog's positive button. Each helper that acts
 * then idles the main looper, so work the handler posts has run before the asserts. Share targets
 * are fake packages and ACTION_SEND resolutions added to the shadow package manager before the
 * activity starts. The rate test turns on activity checking, so the app's fallback from the store
 * link to the web page is exercised.
 */
package za.co.norrovan.factorfiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class MenuTest extends QuizTestCase {

    /**
     * The menu is rebuilt from the activity's current state on each call, so calling this on a new
     * activity shows the icon that a newly created menu would carry.
     */
    static Menu menu(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Calls the handler directly, as a tap on the item would.
     */
    static void select(MainActivity activity, Menu menu, int id) {
        activity.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    /**
     * Only the positive button is pressed.
     */
    static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static int icon(Menu menu) {
        // getCreatedFromResId gives the resource the icon drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(menu.findItem(R.id.mute).getIcon()).getCreatedFromResId();
    }

    @Test
    public void soundTogglesIsStoredAndFlipsTheIcon() {
        MainActivity activity = start();
        Menu menu = menu(activity);
        // The base class sets sound to 0 before each test, and the menu then shows the silent
        // icon.
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(menu));

        select(activity, menu, R.id.mute);
        assertEquals(1, (int) MainActivity.sound);
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(menu));
        // The static is zeroed before a new activity is started, so the off icon on that
        // activity's menu can only come from the toggle that was stored.
        MainActivity.sound = 0;
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(menu(start())));

        // A second selection flips the value back from 1 to 0 and restores the silent icon.
        select(activity, menu, R.id.mute);
        assertEquals(0, (int) MainActivity.sound);
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(menu));
    }

    @Test
    public void resetClearsTheProgressOnTheQuizScreen() throws Exception {
        MainActivity activity = startQuiz();
        // The first fact is true, so True scores; the second is false, so True costs a life, and
        // the last icon, l_5, turns to livesw.
        click(activity, R.id.true_button);
        click(activity, R.id.next_button);
        awaitFact(activity);
        click(activity, R.id.true_button);
        assertEquals(R.drawable.livesw, lifeIcon(activity, R.id.l_5));

        // Reset asks for confirmation first; nothing is cleared until the dialog's positive button
        // is pressed.
        select(activity, menu(activity), R.id.reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to reset your progress?", shadowOf(dialog).getMessage());
        press(dialog);

        assertEquals("HIGH SCORE: 0", text(activity, R.id.high));
        assertEquals("CURRENT: 0", text(activity, R.id.total));
        // All five life icons are expected back at livesg.
        for (int life : new int[] {R.id.l_1, R.id.l_2, R.id.l_3, R.id.l_4, R.id.l_5}) {
            assertEquals(R.drawable.livesg, lifeIcon(activity, life));
        }
        QuestionBank bank = QuestionBank.getInstance(activity);
        assertEquals(0, (int) bank.getQuestionCount());
        // The static is set to 5 before the reload, so reading 0 proves the stored high score was
        // reset, not just the static.
        MainActivity.highScore = 5;
        bank.loadSettings();
        assertEquals(0, (int) MainActivity.highScore);
    }

    /**
     * Installs a package whose icon is a ColorDrawable coloured with the label's length (4 for
     * "Chat"), and registers one of its activities for a text/plain ACTION_SEND.
     */
    static void addShareTarget(String packageName, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.setApplicationIcon(packageName, new ColorDrawable(label.length()));
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".ShareActivity";
        target.activityInfo.applicationInfo = app;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        packages.addResolveInfoForIntent(send, target);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call checks a newer
     * start.
     */
    static void assertSharedTo(MainActivity activity, String packageName) {
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(packageName, sent.getPackage());
        assertEquals(packageName + ".ShareActivity", sent.getComponent().getClassName());
        // The shared text is expected to carry the app's store id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=za.co.norrovan.factorfiction"));
    }

    @Test
    public void shareListsTheTextTargetsButFacebookAndSendsToThePickedOne() {
        // Three targets are registered; the Facebook one is expected to be left out of the
        // chooser.
        addShareTarget("org.example.chat", "Chat");
        addShareTarget("com.facebook.katana", "Facebook");
        addShareTarget("org.example.mail", "Mail");
        MainActivity activity = start();

        select(activity, menu(activity), R.id.share);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        // Two rows remain: Chat and Mail, in the order they were registered.
        assertEquals(2, adapter.getCount());
        String[] labels = {"Chat", "Mail"};
        for (int i = 0; i < 2; i++) {
            TextView row = adapter.getView(i, null, dialog.getListView()).findViewById(android.R.id.text1);
            assertEquals(labels[i], row.getText().toString());
            // Each row's left compound drawable is expected to be that package's icon, so its
            // colour equals the label's length.
            assertEquals(labels[i].length(), ((ColorDrawable) row.getCompoundDrawables()[0]).getColor());
        }

        // Row 1 is Mail, so the send goes to the mail package.
        shadowOf(dialog).clickOnItem(1);
        assertSharedTo(activity, "org.example.mail");
    }

    @Test
    public void shareGoesStraightToTheOnlyTarget() {
        // With a single target, no chooser is expected; the send starts at once.
        addShareTarget("org.example.mail", "Mail");
        MainActivity activity = start();

        select(activity, menu(activity), R.id.share);
        assertSharedTo(activity, "org.example.mail");
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity activity = start();
        select(activity, menu(activity), R.id.arate);
        // No activity checking yet, so starting the market intent succeeds and is recorded.
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("market://details?id=za.co.norrovan.factorfiction",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The market intent has no handler, so the app is expected to
        // fall back to the web URL, which the browser resolution below handles.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=za.co.norrovan.factorfiction"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        select(activity, menu(activity), R.id.arate);
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
