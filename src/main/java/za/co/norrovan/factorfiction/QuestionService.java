/*
 * Fetches a quiz question from a server over HTTPS and shows it in the current activity's views.
 * postJson builds a TLSv1.2 context that trusts a certificate bundled in the app's assets, POSTs a
 * JSON body and returns the parsed reply, or null on any failure. loadQuestion sends the question
 * ids held by QuestionBank, then showQuestion writes the question text and stores the answer and
 * id in MainActivity's static fields. updateButtons switches which buttons are visible according
 * to a state number. Network work belongs off the main thread, so every view change is posted to
 * the main looper.
 */
package za.co.norrovan.factorfiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionService {

    /**
     * Used only to open the certificate asset; the UI and QuestionBank calls go through
     * MainActivity.appContext instead.
     */
    private Context context;

    public QuestionService(Context context){
        this.context = context;
    }

    /**
     * Returns a JSONObject only when the server answers 200 with a JSON object body. Any other
     * status, any exception or an unparsable body gives null, and the connection is always
     * disconnected in the finally block.
     */
    public JSONObject postJson(String postUrl, JSONObject message){
        HttpsURLConnection connection = null;
        JSONObject serverResponse = null;

        try {
            //Load CAs from an InputStream
            //(could be from a resource or ByteArrayInputStream or ...)
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream certFile = null;
            try {
                // The trust store built below holds only this certificate, so the connection
                // accepts only servers whose chain it validates.
                certFile = this.context.getAssets().open("ch-developmentcoza.crt");
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream caInput = new BufferedInputStream(certFile);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initialises an empty keystore; setCertificateEntry throws on a
            // keystore that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Null key managers mean no client certificate is sent, and a null SecureRandom
            // selects the default source.
            sc.init(null, tmf.getTrustManagers(), null);
            // Update the security provider; on success rebuild the TLSv1.2 context with the same trust
            try {
                ProviderInstaller.installIfNeeded(MainActivity.appContext);
                sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, tmf.getTrustManagers(), null);
                sc.createSSLEngine();
            } catch ( GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }

            URL url = new URL(postUrl);
            connection = (HttpsURLConnection) url.openConnection();
            // The socket factory is set on this connection alone, so the narrowed trust does not
            // change the process-wide default.
            connection.setSSLSocketFactory(sc.getSocketFactory());
            // Timeouts are in milliseconds: 10 s to read and 15 s to connect. Either timeout
            // throws and is caught below, giving null.
            connection.setReadTimeout(10000 );
            connection.setConnectTimeout(15000 );
            connection.setRequestProperty("Content-Type", "application/json" );
            // Needed before writing a request body; without it getOutputStream throws.
            connection.setDoOutput( true );
            connection.setRequestMethod("POST");

            OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(message.toString());
            // Closing the writer flushes the UTF-8 JSON body before getResponseCode sends the
            // request and waits for the reply.
            writer.close();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            // Only HTTP_OK is handled; any other status falls through and leaves serverResponse
            // null.
            switch(responseCode){
                case HttpsURLConnection.HTTP_OK:
                    BufferedReader br = new BufferedReader( new InputStreamReader(connection.getInputStream()));
                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    // readLine drops line breaks, so a body spread over several lines is joined
                    // before parsing. Because those breaks are only whitespace between JSON
                    // tokens, dropping them does not change the parsed result.
                    while( (line = br.readLine()) != null ){
                        sb.append(line);
                    }
                    br.close();
                    try {
                        // A body that is not a JSON object, such as an array or an error page,
                        // throws here and leaves the result null.
                        serverResponse = new JSONObject(sb.toString());
                    }catch (Throwable t){
                        // if we couldnt get a server response then his will be null
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if(connection != null){
                try{
                    connection.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return serverResponse;
    }

    /**
     * Blocks on the network, then passes the reply, possibly null, to showQuestion. For example,
     * ids "3" and "7" are posted as {"questions":["3","7"]}.
     */
    public void loadQuestion() {
        ArrayList<String> questionList = QuestionBank.getInstance(MainActivity.appContext).getQuestionIds();
        // create a JSON Object and post it to the server
        JSONObject serverCall = new JSONObject();
        String postUrl = MainActivity.serverUrl+"getQuestion";
        JSONObject serverResponce = new JSONObject();

        try {
            // If this throws, the body goes out as {} without a questions key.
            serverCall.put("questions", new JSONArray(questionList));
        } catch (JSONException e) {
        }

        serverResponce = postJson(postUrl, serverCall);
        showQuestion(serverResponce);
    }

    /**
     * State 1 shows true and false; 0 and 4 show only next; 3 hides all four buttons; 5 shows only
     * retry. Any other value still refreshes QuestionBank but changes no view.
     */
    public void updateButtons(final Integer state){
        // MainActivity.appContext must be an Activity, or this cast throws ClassCastException.
        View rootView = ((Activity) MainActivity.appContext ).getWindow().getDecorView().findViewById(android.R.id.content);
        final ImageButton trueButton = rootView.findViewById(R.id.true_button);
        final ImageButton falseButton = rootView.findViewById(R.id.false_button);
        final ImageButton nextButton = rootView.findViewById(R.id.next_button);
        final ImageButton retryButton = rootView.findViewById(R.id.retry_button);
        final TextView corIncor = rootView.findViewById(R.id.cor_incor);
        final TextView total = rootView.findViewById(R.id.total);

        final QuestionBank qBank = QuestionBank.getInstance(MainActivity.appContext);
        qBank.refreshQuestions();
        qBank.refreshScore();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Also resets the header text and frame that an answered question may have
                // changed.
                if (state.equals(1)) {
                    corIncor.setText("TRUE OR FALSE?");
                    corIncor.setBackgroundDrawable(MainActivity.appContext.getResources().getDrawable(android.R.drawable.alert_light_frame));
                    trueButton.setVisibility(View.VISIBLE);
                    falseButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                } else if (state.equals(0)) {
                    trueButton.setVisibility(View.GONE);
                    falseButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                } else if (state.equals(3)) {
                    trueButton.setVisibility(View.GONE);
                    falseButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                } else if (state.equals(4)) {
                    trueButton.setVisibility(View.GONE);
                    falseButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                } else if (state.equals(5)) {
                    trueButton.setVisibility(View.GONE);
                    falseButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    public void showQuestion(final JSONObject question) {

        View rootView = ((Activity) MainActivity.appContext ).getWindow().getDecorView().findViewById(android.R.id.content);
        final TextView questionView = rootView.findViewById(R.id.textView);
        // Posted runnables run in order on the main looper, so a later updateButtons(4) or (3)
        // below overrides this state.
        updateButtons(1);
        final ImageButton trueButton = rootView.findViewById(R.id.true_button);
        final ImageButton falseButton = rootView.findViewById(R.id.false_button);
        final ImageButton nextButton = rootView.findViewById(R.id.next_button);

        if (question != null) {
            try {
                Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                    public void run() {
                        try {
                            // A reply without a question key leaves the previous text on screen.
                            questionView.setText(question.getString("question"));
                        }catch (JSONException e){

                        }
                    }
                });
                // These run on the calling thread, not in the posted Runnable. A reply missing
                // either key stops here and, like no reply, leaves only next to try again.
                MainActivity.correctAnswer = question.getInt("awns_tof");
                MainActivity.currentQuestionId = question.getInt("qid");
            } catch (JSONException e) {
                // State 4 leaves only the next button visible.
                updateButtons(4);
            }
        } else {
            updateButtons(4);
        }

        // An id of 0 is treated as no question being available. The check runs after a failed
        // reply too, so it uses whatever id is stored at that point.
        if(MainActivity.currentQuestionId.equals("") || MainActivity.currentQuestionId.equals(0)){
            updateButtons(3);
            Handler handlerEmpty = new Handler(Looper.getMainLooper());
            handlerEmpty.post(new Runnable() {
                public void run() {
                    questionView.setText("It seems there are now new Questions\nPlease check in again later for new questions.");
                }
            });
        }
    }
}
