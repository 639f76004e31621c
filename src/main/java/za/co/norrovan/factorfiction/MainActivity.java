/*
 * Hosts the quiz. Its static fields hold the game state (score, high score, lives, sound flag,
 * current answer and question id), which QuestionBank, QuizFragment and ConnectionCheckTask read
 * and write directly. appContext points at this activity so those classes can reach views and
 * services. onCreate fills appContext and serverUrl, loads stored settings, then shows
 * StartFragment. The options menu toggles and saves sound, shares through another app, resets
 * progress after a confirm dialog, and opens a rating prompt.
 */
package za.co.norrovan.factorfiction;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and null until then. Code elsewhere casts it to Activity, which holds only
     * because it is this activity.
     */
    static Context appContext;
    static String serverUrl;
    /**
     * 0 means muted and 1 means sound on. QuizFragment plays effects only when this equals 1, and
     * loadSettings overwrites it from the settings table.
     */
    static Integer sound = 0;
    /**
     * Shared game state. lives counts down from 5 and matches the l_1 to l_5 life icons, and
     * highScore is replaced by loadSettings at start.
     */
    static Integer correctAnswer= 4, lives = 5, currentQuestionId = 0, maxQuestions=12, questionIndex=0,score =0, highScore =0;
    /**
     * Toggle the game sound on or off
     */
    public static void toggleMute(Context context){
        QuestionBank dbcon = QuestionBank.getInstance(appContext);
        // Flips sound between 0 and 1, then writes the new value to the settings table so it
        // survives restarts.
        if(sound.equals(0)){
            sound = 1;

        }else{
            sound = 0;
        }
        dbcon.setSound(sound);
    }
    private void shareVia(String name, ResolveInfo resolveInfo) {
        Intent sendIntent = new Intent();
        // Targets the chosen activity explicitly by component and package, so no system chooser
        // appears and the text goes straight to that app.
        sendIntent.setComponent(new ComponentName(name, resolveInfo.activityInfo.name));
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\nCheck out Facts Quiz,a great fact quiz game with over 1000 facts.\n\n" + "https://play.google.com/store/apps/details?" +
                "id=za.co.norrovan.factorfiction \n\n");
        sendIntent.setPackage(name);
        startActivity(sendIntent);
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate application")
                .setMessage("Please, rate the app at Play Market")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The store app scheme is tried first. If no installed activity handles
                        // it, ActivityNotFoundException triggers the web fallback.
                        final String appPackageName = context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
    public  void  showShareDialog() {

        final List<String> packageNames = new ArrayList<String>();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        final List<ResolveInfo> otherApps = new ArrayList<ResolveInfo>();
        // Lists every activity that accepts a plain-text send. otherApps starts as a copy of this
        // list.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
        otherApps.addAll(resInfos);

        if (!resInfos.isEmpty()) {
            System.out.println("Have package" + resInfos);
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;

                // Entries from the excluded package are removed from otherApps and never added to
                // packageNames, so both lists keep the same order. Index i in one then matches
                // index i in the other, which the click handler relies on. Example: results [A, X,
                // B] with X excluded give packageNames [A, B] and otherApps [A, B].
                if (packageName.contains("com.facebook.katana")) {
                    otherApps.remove(resInfo);
                }else{
                    packageNames.add(packageName);
                }
            }
        }
        //item list
        if(packageNames.size()>1){
            // With two or more targets a picker dialog is shown. With exactly one, the text is
            // sent straight away. With none, nothing happens.
            ShareTargetAdapter adapter = new ShareTargetAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, packageNames);
            new AlertDialog.Builder(this).setTitle("Share Facts Quiz with...")
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            shareVia(packageNames.get(i), otherApps.get(i));
                        }
                    }).show();
        }else if(packageNames.size()==1){
            shareVia(packageNames.get(0),otherApps.get(0));
        }
    }
    public void resetScore(){

        QuestionBank dbcon = QuestionBank.getInstance(appContext);
        // Wipes the saved answers, then zeroes score and highScore in memory.
        dbcon.clearQuestions();
        score = 0;
        highScore =0;
        // saveHighScore stores MainActivity.score, so score must already be 0 here. The stored
        // high score then becomes 0.
        dbcon.saveHighScore();
        // The cast holds because appContext is this activity, whose layout holds the score labels.
        TextView hs = ((Activity) appContext).findViewById(R.id.high);
        hs.setText("HIGH SCORE: "+ highScore);
        TextView score_time = ((Activity) appContext).findViewById(R.id.total);
        score_time.setText("CURRENT: "+ score);

        for(int a=1; a <=5; a++){
            String s = "l_"+a;
            // Builds the ids l_1 to l_5 by name and restores all five life icons to the full
            // image.
            int resID = getResources().getIdentifier(s, "id", getPackageName());
            ImageView life = ((Activity) appContext).findViewById(resID);
            life.setImageResource(R.drawable.livesg);

        }
        lives = 5;

    }

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Set up firebase analytics

        analytics = FirebaseAnalytics.getInstance(this);
        // Assigned first so QuestionBank and the fragments can use it. QuestionBank.getInstance
        // keeps the application context rather than this activity.
        appContext = this;
        serverUrl= getString(R.string.server_url);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills highScore and sound before the fragment is shown and before the menu icon is
        // chosen.
        QuestionBank dbcon = QuestionBank.getInstance(appContext);
        dbcon.loadSettings();
        StartFragment fragment = new StartFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing rather than adding keeps a single fragment in the container, tagged "frag".
        fragmentTransaction.replace(R.id.main_fragment, fragment, "frag");
        fragmentTransaction.commit();


    }

    //set the mute icon to the current sound setting
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu, menu);
        MenuItem mute = menu.findItem(R.id.mute);
        // Shows the silent icon while sound is 0 and the sound-on icon while it is 1, so the menu
        // matches the setting loaded in onCreate.
        if(sound.equals(0)){
            mute.setIcon(android.R.drawable.ic_lock_silent_mode);

        }else{
            mute.setIcon(android.R.drawable.ic_lock_silent_mode_off);

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                showShareDialog();
                break;
            case R.id.mute:
                // toggleMute runs first, so the icon chosen below reflects the new value.
                toggleMute(appContext);
                if(sound.equals(0)){
                    item.setIcon(android.R.drawable.ic_lock_silent_mode);

                }else{
                    item.setIcon(android.R.drawable.ic_lock_silent_mode_off);

                }
                break;
            case R.id.reset:
                //Confirm
                new AlertDialog.Builder(this)
                        .setTitle("Reset Score")
                        .setMessage("Do you really want to reset your progress?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on confirm. The negative button has no listener and
                                // just closes the dialog.
                                resetScore();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                break;
            case R.id.arate:
                showRateDialog(appContext);
                break;

            default:
                break;
        }

        // Returns true for every item, unknown ones included, so each selection counts as handled.
        return true;
    }
}
