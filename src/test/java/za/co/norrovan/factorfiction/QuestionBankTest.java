/*
 * Uses QuestionBank directly: of three saved answers it counts all three, and two as correct.
 * clearQuestions empties both counts, while the high score (2, taken from MainActivity.score) and
 * the sound setting saved alongside them survive a reload into MainActivity's statics.
 */
package za.co.norrovan.factorfiction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class QuestionBankTest extends QuizTestCase {

    @Test
    public void countsSavedAndRightAnswersAndClearsThemButNotTheSettings() {
        QuestionBank bank = QuestionBank.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, (int) bank.getQuestionCount());
        bank.saveAnswer("3", "1", "1");
        bank.saveAnswer("4", "0", "1");
        bank.saveAnswer("5", "0", "0");
        MainActivity.score = 2;
        bank.saveHighScore();
        bank.setSound(1);

        assertEquals(3, (int) bank.getQuestionCount());
        assertEquals(2, (int) bank.getCorrectCount());

        bank.clearQuestions();
        assertEquals(0, (int) bank.getQuestionCount());
        assertEquals(0, (int) bank.getCorrectCount());
        bank.loadSettings();
        assertEquals(2, (int) MainActivity.highScore);
        assertEquals(1, (int) MainActivity.sound);
    }
}
