/*
 * Checks the first screen of a fresh MainActivity. A high score of 7 and sound 1, saved through
 * QuestionBank before the activity exists, are expected to be loaded into MainActivity's statics.
 * The score view should read 0, the start button should show, and the mute item should carry the
 * sound-on icon.
 */
package za.co.norrovan.factorfiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class StartTest extends QuizTestCase {

    @Test
    public void opensOnTheStartScreenWithTheStoredSettings() {
        QuestionBank bank = QuestionBank.getInstance(RuntimeEnvironment.getApplication());
        MainActivity.score = 7;
        bank.saveHighScore();
        bank.setSound(1);
        // score is zeroed after saving, so a high score of 7 can come only from the store.
        MainActivity.score = 0;

        MainActivity activity = start();

        assertEquals(7, (int) MainActivity.highScore);
        assertEquals(1, (int) MainActivity.sound);
        assertEquals("0", text(activity, R.id.score));
        assertTrue(shown(activity, R.id.start_button));
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(android.R.drawable.ic_lock_silent_mode_off,
                shadowOf(menu.findItem(R.id.mute).getIcon()).getCreatedFromResId());
    }
}
