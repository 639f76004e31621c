/*
 * Plays rounds end to end against the local question server, which hands out its facts in id
 * order: fact 1 is true and fact 2 is false. So True scores on the first fact and costs a life on
 * the second. Each test drives MainActivity through its answer, next and retry buttons. It checks
 * texts, visibility, life icons, MainActivity's statics and what QuestionBank stored. Fetches run
 * off the main thread, so awaitFact or await waits for their results. Other tests cut the network,
 * point serverUrl at a closed port, or call QuestionService.postJson directly to cover the failure
 * paths.
 */
package za.co.norrovan.factorfiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.security.ProviderInstaller;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class RoundTest extends QuizTestCase {

    /**
     * These must match the server's first two facts word for word.
     */
    static final String FIRST_FACT = "Honey found in ancient tombs can still be eaten.";
    static final String SECOND_FACT = "The Great Wall of China is visible from the Moon with the naked eye.";

    @Test
    public void startingAQuizShowsAFactFromTheServer() throws Exception {
        // A high score of 3 is stored before the activity starts, and score is then put back to 0,
        // so the header can only show 3 by reading the store.
        MainActivity.score = 3;
        QuestionBank.getInstance(RuntimeEnvironment.getApplication()).saveHighScore();
        MainActivity.score = 0;
        MainActivity activity = startQuiz();

        assertEquals(FIRST_FACT, text(activity, R.id.textView));
        assertEquals("TRUE OR FALSE?", text(activity, R.id.cor_incor));
        assertEquals("HIGH SCORE: 3", text(activity, R.id.high));
        assertTrue(shown(activity, R.id.true_button) && shown(activity, R.id.false_button));
        assertFalse(shown(activity, R.id.next_button) || shown(activity, R.id.retry_button));
        // The fact shown is the server's id 1.
        assertEquals(1, (int) MainActivity.currentQuestionId);
    }

    @Test
    public void answersScoreOrCostALifeAndAreSaved() throws Exception {
        MainActivity.sound = 1;
        MainActivity activity = startQuiz();
        QuestionBank bank = QuestionBank.getInstance(activity);

        // Fact 1 is true, so True raises the score from 0 to 1, and the high score follows it to
        // 1.
        click(activity, R.id.true_button);
        assertEquals("CORRECT!", text(activity, R.id.cor_incor));
        assertEquals("CURRENT: 1", text(activity, R.id.total));
        assertEquals("HIGH SCORE: 1", text(activity, R.id.high));
        assertTrue(shown(activity, R.id.next_button));
        // The static is zeroed and reloaded, so reading 1 shows the answer already stored the new
        // high score.
        MainActivity.highScore = 0;
        bank.loadSettings();
        assertEquals(1, (int) MainActivity.highScore);

        click(activity, R.id.next_button);
        awaitFact(activity);
        assertEquals(SECOND_FACT, text(activity, R.id.textView));
        // Fact 2 is false, so True is wrong: lives go from 5 to 4, l_5 turns to livesw, l_4 stays
        // livesg and the score stays 1.
        click(activity, R.id.true_button);
        assertEquals("INCORRECT!", text(activity, R.id.cor_incor));
        assertEquals(R.drawable.livesw, lifeIcon(activity, R.id.l_5));
        assertEquals(R.drawable.livesg, lifeIcon(activity, R.id.l_4));
        assertEquals(4, (int) MainActivity.lives);
        assertEquals("CURRENT: 1", text(activity, R.id.total));

        assertEquals(2, (int) bank.getQuestionCount());
        assertEquals(1, (int) bank.getCorrectCount());
        // Both facts are saved in answer order, one of them as correct.
        assertEquals("[1, 2]", bank.getQuestionIds().toString());
    }

    @Test
    public void theLastLifeEndsTheRoundAndRetryStartsAnother() throws Exception {
        MainActivity activity = startQuiz();
        // Set after the fact is shown, so the next wrong answer takes the last life without
        // playing four wrong ones first.
        MainActivity.score = 2;
        MainActivity.lives = 1;

        // Fact 1 is true, so False is wrong and ends the round.
        click(activity, R.id.false_button);
        assertEquals("Sorry, try again!", text(activity, R.id.textView));
        assertEquals(R.drawable.livesw, lifeIcon(activity, R.id.l_1));
        assertTrue(shown(activity, R.id.retry_button));
        assertFalse(shown(activity, R.id.true_button) || shown(activity, R.id.false_button) || shown(activity, R.id.next_button));

        // No idle after the click, so the progress dialog is caught while it is still showing,
        // before the fetch completes.
        activity.findViewById(R.id.retry_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        awaitFact(activity);
        assertFalse(progress.isShowing());
        // The wrong answer to fact 1 was saved, so the next request lists id 1 and the server
        // returns fact 2.
        assertEquals(SECOND_FACT, text(activity, R.id.textView));
        // Retry is expected to bring the score back to 0 and the lives to 5, and to restore the
        // first life icon.
        assertEquals(0, (int) MainActivity.score);
        assertEquals("CURRENT: 0", text(activity, R.id.total));
        assertEquals(5, (int) MainActivity.lives);
        assertEquals(R.drawable.livesg, lifeIcon(activity, R.id.l_1));
        assertTrue(shown(activity, R.id.true_button));
    }

    @Test
    public void nextSkipsAnsweredFactsUntilNoneIsLeft() throws Exception {
        QuestionBank bank = QuestionBank.getInstance(RuntimeEnvironment.getApplication());
        // Ids 1 to 4 are saved as answered, so the first fact the server still has to give is id
        // 5.
        for (int id = 1; id <= 4; id++) {
            bank.saveAnswer(String.valueOf(id), "1", "1");
        }
        MainActivity activity = startQuiz();
        assertEquals("A day on Venus is longer than its year.", text(activity, R.id.textView));
        assertEquals(5, (int) MainActivity.currentQuestionId);

        // Answering fact 5 leaves none unanswered, so the server replies with qid 0. The app is
        // then expected to show its no-more-questions text with all four buttons hidden.
        click(activity, R.id.true_button);
        click(activity, R.id.next_button);
        awaitFact(activity);
        assertTrue(text(activity, R.id.textView).startsWith("It seems there are now new Questions"));
        assertFalse(shown(activity, R.id.true_button) || shown(activity, R.id.false_button)
                || shown(activity, R.id.next_button) || shown(activity, R.id.retry_button));
    }

    @Test
    public void offlineSkipsTheFetchWithAToastAndKeepsNext() throws Exception {
        MainActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; setting null makes the device read as
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity, R.id.start_button);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(shown(activity, R.id.next_button));
        assertFalse(shown(activity, R.id.true_button) || shown(activity, R.id.false_button));

        // The toast record is cleared, so the later await waits for a new toast rather than the
        // first one.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(activity, R.id.next_button);
        awaitFact(activity);
        click(activity, R.id.true_button);
        // The network is cut after the second fact was answered. The next fetch then falls back to
        // "Loading..." with only Next shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity, R.id.next_button);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.next_button));
        assertFalse(shown(activity, R.id.true_button) || shown(activity, R.id.false_button));
        assertEquals("Loading...", text(activity, R.id.textView));
    }

    @Test
    public void aFailedFetchHidesTheAnswersToTheLastFactAndKeepsNext() throws Exception {
        MainActivity activity = startQuiz();
        click(activity, R.id.true_button);
        // Nothing listens on port 1 on localhost, so the connection is refused and the fetch
        // fails.
        MainActivity.serverUrl = "https://localhost:1/";

        click(activity, R.id.next_button);
        // After the failure the header returns to "TRUE OR FALSE?", while the answer buttons stay
        // hidden and Next stays shown.
        await(() -> text(activity, R.id.cor_incor).equals("TRUE OR FALSE?")
                && shown(activity, R.id.next_button) && !shown(activity, R.id.true_button));
        assertFalse(shown(activity, R.id.false_button));
    }

    @Test
    public void postJsonTrustsTheBundledCertificateAndGivesNullForAnErrorStatusOrABodyThatIsNotJson() throws Exception {
        // Adds a path on the shared server that answers 200 with a body that is not JSON.
        server.createContext("/plain", exchange -> {
            byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        MainActivity activity = start();
        QuestionService service = new QuestionService(activity);

        // No context matches /missing, so the server answers 404, and postJson is expected to
        // return null.
        assertNull(service.postJson(MainActivity.serverUrl + "missing", new JSONObject()));
        assertNull(service.postJson(MainActivity.serverUrl + "plain", new JSONObject()));
        // An empty request has no questions array, so nothing counts as answered and the server
        // returns fact 1.
        assertEquals(1, service.postJson(MainActivity.serverUrl + "getQuestion", new JSONObject()).getInt("qid"));
        // With this set, installIfNeeded returns instead of throwing, and the request must still
        // reach the server.
        ProviderInstaller.playServicesPresent = true;
        assertEquals(1, service.postJson(MainActivity.serverUrl + "getQuestion", new JSONObject()).getInt("qid"));
    }
}
