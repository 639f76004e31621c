package za.co.norrovan.factorfiction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 *  The question bank will be responsible for caching facts that have been returned and used by the player and
 *  storing settings
 */

public class QuestionBank extends SQLiteOpenHelper {


    /**
     * One shared helper for the process, created on first use.
     */
    private static QuestionBank instance = null;
    public QuestionBank(Context context) {
        // Database file FOF.db at version 1. Raising the version runs onUpgrade.
        super(context, "FOF.db", null, 1);
    }

    //singleton
    public static QuestionBank getInstance(Context ctx)
    {
        if (instance == null) {
            // Built from the application context, so the helper does not hold on to an activity.
            instance = new QuestionBank(ctx.getApplicationContext());
        }

        return instance;
    }

    /**
     * Runs only when the database file is first created.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table IF NOT EXISTS questions " +
                        "(question_id integer , answer integer default 0, given_answer integer,  right integer default 0)"
        );
        db.execSQL(
                "create table IF NOT EXISTS settings " +
                        "(sound integer default 0, highscore integer default 0)"
        );
        //insert base setting
        ContentValues setting = new ContentValues();
        setting.put("sound", 0);
        setting.put("highscore", 0);
        // The other methods update settings with no where clause and read its first row, so this
        // is meant to be the single settings row.
        db.insert("settings", null, setting);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //If the user does not have highscore settings,
        try{
            db.execSQL(
                    "create table IF NOT EXISTS settings " +
                            "(sound integer default 0, highscore integer default 0)"
            );
            //insert base settings
            ContentValues setting = new ContentValues();
            setting.put("sound", 0);
            setting.put("highscore", 0);
            // Any exception here is ignored, so this step never aborts an upgrade.
            db.insert("settings", null, setting);
        }catch (Exception ex){

        }
    }

    /**
     * clear cache data for questions
     */
    public void clearQuestions(){
        // Removes every cached answer; the settings row is untouched.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from questions");
        db.close();
    }


    /**
     * Get the question ids that has been stored
     * @return the stored question ids
     */
    public ArrayList getQuestionIds(){
        // Ids come back as strings in storage order. An empty table gives an empty list, because
        // isAfterLast is already true.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList questionIds = new ArrayList();
        Cursor cursor = db.rawQuery("select question_id from questions" , null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            questionIds.add(cursor.getString(cursor.getColumnIndex("question_id")));
            cursor.moveToNext();
        }
        cursor.close();
        return questionIds;
    }
    /**
     * Copies the first settings row into MainActivity.highScore and MainActivity.sound. At least
     * one settings row must exist, as onCreate inserts.
     */
    public void loadSettings(){


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select sound,highscore from settings" , null);
        cursor.moveToFirst();

        MainActivity.highScore = cursor.getInt(cursor.getColumnIndex("highscore"));
        MainActivity.sound = cursor.getInt(cursor.getColumnIndex("sound"));
        cursor.close();


    }

    /**
     * Reads the number of saved answers back into MainActivity.questionIndex.
     */
    public void refreshQuestions(){
        MainActivity.questionIndex = getQuestionCount();
    }

    /**
     * Reads the stored high score back into MainActivity.highScore, as loadSettings does.
     */
    public void refreshScore(){
        Cursor cursor = getWritableDatabase().rawQuery("select highscore from settings" , null);
        cursor.moveToFirst();
        MainActivity.highScore = cursor.getInt(cursor.getColumnIndex("highscore"));
        cursor.close();
    }



    /***
     * Get Number of fetches questions
     * @return the number of stored questions
     */
    public Integer getQuestionCount(){
        SQLiteDatabase db = this.getWritableDatabase();
        // count() always returns one row, giving 0 for an empty table.
        Cursor cursor = db.rawQuery("select count(question_id) as count from questions" , null);
        cursor.moveToFirst();

        Integer totalFacts = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();
        return totalFacts;
    }
    /**
     * Writes the current score, not highScore, so callers must set MainActivity.score first.
     */
    public void saveHighScore()
    {
        Integer hs = MainActivity.score;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentvals = new ContentValues();
        contentvals.put("highscore", hs);
        // A null where clause updates every settings row.
        db.update("settings",contentvals, null,null);
        db.close();


    }

    /**
     * Get the number of correctly answered questions
     * @return the number of correct answers
     */
    public Integer getCorrectCount(){
        SQLiteDatabase db = this.getWritableDatabase();
        // right is 1 only when saveAnswer found the given answer string equal to the stored one.
        Cursor cursor = db.rawQuery("select count(question_id) as count from questions where right = 1" , null);
        cursor.moveToFirst();

        Integer totalFacts = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();
        return totalFacts;

    }
    /**
     * Save the sound setting
     *
     * @param sound
     */
    public void setSound(Integer sound){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sound", sound);
        db.update("settings", cv,null,null);
        db.close();
    }

    /**
     * Save the questions answer
     * @param question
     * @param questionAnswer
     * @param userAnswer
     */
    public boolean saveAnswer(String question, String questionAnswer, String userAnswer){
        SQLiteDatabase db = this.getWritableDatabase();
        Integer correct = 0;
        if(questionAnswer.equals(userAnswer)){
            correct = 1;
        }
        ContentValues contentvals = new ContentValues();
        contentvals.put("question_id", question);
        contentvals.put("answer", questionAnswer);
        contentvals.put("given_answer", userAnswer);
        contentvals.put("right", correct);
        // Inserts a new row for every answer. Answering the same question id twice counts twice in
        // both counts.
        db.insert("questions", null, contentvals);
        return true;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
