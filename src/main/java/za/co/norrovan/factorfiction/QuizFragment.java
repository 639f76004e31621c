/*
 * Runs the true-or-false quiz screen. It wires the answer, next and retry buttons, judges each
 * answer against MainActivity.correctAnswer, and updates score, high score, lives and their views.
 * Each answer is saved through QuestionBank. The next question is requested by starting a
 * ConnectionCheckTask, which hands loading to QuestionService. Retry shows an interstitial ad,
 * then restarts with a zero score and five lives once the ad closes or fails.
 */
package za.co.norrovan.factorfiction;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class QuizFragment extends Fragment {

    /**
     * Static and shared by all methods. It holds the last inflated layout, so it is null for any
     * call made before onCreateView.
     */
    private static View factView;
    public void incrementScore(){
        // Score is raised before the compare and before saveHighScore, which stores
        // MainActivity.score. Example: score 3 and highScore 3 become score 4, so 4 is saved and
        // shown as the high score.
        MainActivity.score = MainActivity.score + 1;
        //Save the new high score
        if(MainActivity.score>MainActivity.highScore){
            QuestionBank.getInstance(MainActivity.appContext).saveHighScore();
            MainActivity.highScore = MainActivity.score;
            TextView hs = factView.findViewById(R.id.high);
            hs.setText("HIGH SCORE: "+ MainActivity.highScore);
        }

        // The current score label is refreshed whether or not a new high score was set.
        TextView score_time = factView.findViewById(R.id.total);
        score_time.setText("CURRENT: "+ MainActivity.score);
    }

    public void loadBannerAd(View v){
        String app_id = getResources().getString(R.string.banner_ad);
        // Initialises the ads library with the app id resource before the banner is requested.
        // This runs on every onStart.
        MobileAds.initialize(MainActivity.appContext,app_id);
        AdView mAdView = v.findViewById(R.id.adView);
        // The request registers one test device, so that device receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")     // Test DEVICE_ID
                .build();

        mAdView.loadAd(adRequest);
    }

    public void showInterstitialAd(){
       // The progress dialog covers the wait and is dismissed when the ad loads or fails.
       final ProgressDialog progressDialog = new ProgressDialog(MainActivity.appContext);
        progressDialog.show();
       final InterstitialAd interstitial = new InterstitialAd(MainActivity.appContext);
        interstitial.setAdUnitId(this.getString(R.string.interstitial_full_screen));
        interstitial.loadAd(new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Shows the ad once it has loaded. The game restarts from onAdClosed after the
                // player closes it.
                if (interstitial.isLoaded()) {
                    progressDialog.dismiss();
                    interstitial.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // If no ad loads, the game restarts at once, so retry still works without an ad.
                progressDialog.dismiss();
                startQuestion();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startQuestion();
            }
        });

    }
    /**
     * Plays a sound once and releases its player when it ends.
     */
    private void playSound(int soundId){
        MediaPlayer player = MediaPlayer.create(MainActivity.appContext, soundId);
        // Releasing on completion frees each player after its single play, so repeated answers do
        // not pile up players.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    public void resetLives(View v){
        for(int a=1; a<=5; a++){
            String s = "l_"+a;
            // Looks up l_1 to l_5 by name in the given view and sets each to the full life image.
            int resID = getResources().getIdentifier(s, "id", getActivity().getPackageName());
            ImageView life = v.findViewById(resID);
            life.setImageResource(R.drawable.livesg);

        }
        MainActivity.lives = 5;
    }

    public void resetScore(){

        MainActivity.score =0;
        TextView score_time = factView.findViewById(R.id.total);
        score_time.setText("CURRENT: "+ MainActivity.score);
    }
    public void loseLife(View v){

        // The icon to mark is chosen from the current lives count, then the count drops. Example:
        // with 5 lives, l_5 is marked and 4 lives remain, so icons empty from l_5 down to l_1.
        String s = "l_"+MainActivity.lives;
        int resID = getResources().getIdentifier(s, "id", getActivity().getPackageName());
        ImageView life = v.findViewById(resID);
        life.setImageResource(R.drawable.livesw);
        MainActivity.lives--;


    }

    /**
     * Call to refresh question view
     */
    public void startQuestion(){
        //update question and loading ui to unplayable
        TextView question = getActivity().findViewById(R.id.textView);
        // A retry starts over. Score goes to 0, all five lives are restored, and the question area
        // returns to the neutral colour with loading text before a new question is fetched.
        resetScore();
        resetLives(factView);
        int color = ResourcesCompat.getColor(getResources(), R.color.res, null);
        question.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);
        question.setText("Loading...");
        // Runs on a background thread. QuestionService, reached from the task, fills in the
        // question.
        new ConnectionCheckTask(MainActivity.appContext).execute(new String[]{"0"});
    }
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up in the activity, so this fragment's layout must already be attached,
        // as it is by onActivityCreated.
        final TextView status = getActivity().findViewById(R.id.cor_incor);
        final TextView question = getActivity().findViewById(R.id.textView);


        final ImageButton trueButton= getActivity().findViewById(R.id.true_button);
        final ImageButton falseButton = getActivity().findViewById(R.id.false_button);
        final ImageButton nextButton = getActivity().findViewById(R.id.next_button);
        final ImageButton reloadButton = getActivity().findViewById(R.id.retry_button);

        // One QuestionService and the QuestionBank singleton are captured by all the click
        // handlers below.
        final QuestionService questionService = new QuestionService(MainActivity.appContext);
        final QuestionBank questionBank = QuestionBank.getInstance(MainActivity.appContext);

            //show the stored high score
            TextView hs = factView.findViewById(R.id.high);
            hs.setText("HIGH SCORE: "+ MainActivity.highScore );

        //question answered true
        trueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                questionService.updateButtons(0);
                //Check if correct
                if(MainActivity.correctAnswer.equals(1)){
                    status.setText("CORRECT!");
                    int color = ResourcesCompat.getColor(getResources(), R.color.tr, null);
                    status.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    incrementScore();
                    question.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);
                    if(MainActivity.sound.equals(1)){
                        playSound(R.raw.right);
                    }


                }else if(MainActivity.correctAnswer.equals(0)){

                    loseLife(factView);
                    int color = ResourcesCompat.getColor(getResources(), R.color.fl, null);

                    status.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    question.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);

                    if(MainActivity.sound.equals(1)){
                        playSound(R.raw.wrongold);
                    }
                    // At zero lives the question shows the game-over text and the buttons go to
                    // state 5. Otherwise the status shows INCORRECT.
                    if(MainActivity.lives.equals(0)){
                        question.setText("Sorry, try again!");
                        questionService.updateButtons(5);

                    }else{
                        status.setText("INCORRECT!");
                    }



                }

                //Save details for the stats screen
                questionBank.saveAnswer(MainActivity.currentQuestionId.toString(),MainActivity.correctAnswer.toString(),"1");


            }
        });
        //question answered false
        falseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mirrors the true button with the outcomes swapped, and saves "0" as the given
                // answer.
                questionService.updateButtons(0);
                //Check if correct
                if(MainActivity.correctAnswer.equals(1)){
                    loseLife(factView);
                    int color = ResourcesCompat.getColor(getResources(), R.color.fl, null);
                    status.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    question.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);
                    if(MainActivity.sound.equals(1)){
                        playSound(R.raw.wrongold);
                    }
                    if(MainActivity.lives.equals(0)){

                        question.setText("Sorry, try again!");
                        questionService.updateButtons(5);

                    }else{
                        status.setText("INCORRECT!");
                    }

                }else if(MainActivity.correctAnswer.equals(0)){
                    status.setText("CORRECT!");
                    int color = ResourcesCompat.getColor(getResources(), R.color.tr, null);
                    status.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    incrementScore();
                    question.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);
                    if(MainActivity.sound.equals(1)){
                        playSound(R.raw.right);
                    }

                }
                //Save details for the stats screen
                questionBank.saveAnswer(MainActivity.currentQuestionId.toString(),MainActivity.correctAnswer.toString(),"0");

            }
        });

        //go to next question
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                //change color back
                int color = ResourcesCompat.getColor(getResources(), R.color.res, null);
                // Resets the question background from the answer colour to neutral, then shows
                // loading text until the task fills the next question. Score and lives carry over,
                // unlike in startQuestion.
                question.getBackground().setColorFilter(color, PorterDuff.Mode.DST_ATOP);
                question.setText("Loading...");
                new ConnectionCheckTask(MainActivity.appContext).execute(new String[]{"0"});
            }
        });
        //reload question
        reloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Buttons move to state 3 while the ad loads. startQuestion follows from the ad
                // listener.
                questionService.updateButtons(3);
                showInterstitialAd();
            }
        });

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         factView = inflater.inflate(
                R.layout.fact_layout, container, false);
        // get the questions from the server once the view is on screen, where the task looks up
        // its buttons
        factView.post(new Runnable() {
            public void run() {
                new ConnectionCheckTask(MainActivity.appContext).execute(new String[]{"0"});
            }
        });
        return  factView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Requests a banner each time the fragment starts, using the view kept from onCreateView.
        loadBannerAd(factView);
    }
}
