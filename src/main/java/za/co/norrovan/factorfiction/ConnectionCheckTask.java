/*
 * Checks network connectivity off the UI thread, then asks QuestionService to load the next
 * question, or warns the player when offline. doInBackground passes its String arguments to
 * checkAndSync. That method's null result reaches onPostExecute and then handleResult, which acts
 * only when status is 1. The context given to the constructor must be an Activity, since the
 * offline path casts it to post a toast.
 */
package za.co.norrovan.factorfiction;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Check the connection status before  getting the next question
 */
public class ConnectionCheckTask extends AsyncTask {
    private Context context;
    Integer status = 0;
    //Check if the internet is available
    protected String checkAndSync(String... strings) {


        ConnectivityManager connMgr = (ConnectivityManager)
                MainActivity.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        final Activity activity = (Activity) context;

        // All three checks must pass. A null from getActiveNetworkInfo means there is no default
        // network, so the offline branch runs.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            // fetch data


            try {
                Integer type = 0;

                // type is set to 0 just above, so case 0 runs and a question is loaded.
                switch (type) {

                    case 0:
                        QuestionService quest = new QuestionService(MainActivity.appContext);
                        quest.loadQuestion();

                        break;


                }
            } catch(NullPointerException nullPointer){
                nullPointer.printStackTrace();

            }
            catch (Exception ex) {
                ex.printStackTrace();

            }

        } else {

            // Toast must be shown on the UI thread, and this method runs on the task's worker
            // thread, hence runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(MainActivity.appContext, "No Internet connection!", Toast.LENGTH_LONG).show();


                }
            });
            QuestionService quest = new QuestionService(MainActivity.appContext);
            quest.updateButtons(4);
        }
        return null;
    }

    protected void handleResult(String result) {

        if (status == 1) {


        }

    }


    public ConnectionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strings = (String[]) params;
        return checkAndSync(strings);
    }

    @Override
    protected void onPostExecute(Object o) {
        String s = (String) o;
        handleResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
