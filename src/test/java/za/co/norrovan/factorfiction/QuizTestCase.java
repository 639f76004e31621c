/*
 * Base class for the Robolectric quiz tests. The HTTPS question server is kept open across tests.
 * Before each test the setup marks Play services absent, gives every media source a 200 ms length,
 * drops the QuestionBank singleton and resets MainActivity's game statics. The helpers start
 * MainActivity, idle the main looper after each action and read views back. await polls until work
 * from the background fetch has been posted and run.
 */
package za.co.norrovan.factorfiction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.security.ProviderInstaller;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import questionserver.QuestionServer;

/**
 * Starts the question server stand-in once, and gives each test a fresh store, fresh game
 * statics and a host that knows the sounds' length.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestCase {

    /**
     * Held statically and never stopped, because a second bind on the same port would fail with a
     * BindException.
     */
    static HttpsServer server;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = QuestionServer.start(QuestionServer.PORT);
        }
        // With this false, ProviderInstaller.installIfNeeded throws, as on a device without Play
        // services; one RoundTest check sets it to true.
        ProviderInstaller.playServicesPresent = false;
        // Every data source gets a duration of 200 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The field is cleared by reflection, so the next getInstance call can't hand back the
        // object an earlier test left in it.
        Field instance = QuestionBank.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These statics outlive each test in the JVM, so they are set back to fixed values before
        // every test.
        MainActivity.sound = 0;
        MainActivity.correctAnswer = 4;
        MainActivity.lives = 5;
        MainActivity.currentQuestionId = 0;
        MainActivity.questionIndex = 0;
        MainActivity.score = 0;
        MainActivity.highScore = 0;
    }

    /**
     * setup() runs create, start, resume and visible.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs everything already queued on the main looper, such as results the fetch thread
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background fetch and what it posts run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled every 20 ms, idling in between, for up to 10 s; after that the
        // assert fails with "timed out". A result that is already posted passes after the first
        // idle, with no sleep.
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }

    static void click(MainActivity activity, int id) {
        // performClick runs the listener synchronously; the idle afterwards runs what the listener
        // posted.
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int lifeIcon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Starts a quiz from the start screen and waits until the fact is on screen. */
    static MainActivity startQuiz() throws InterruptedException {
        MainActivity activity = start();
        click(activity, R.id.start_button);
        awaitFact(activity);
        return activity;
    }

    static void awaitFact(MainActivity activity) throws InterruptedException {
        // String.matches must cover the whole text, so this keeps waiting while the text is empty
        // or exactly "Loading...".
        await(() -> !text(activity, R.id.textView).matches("|Loading\\.\\.\\."));
    }
}
