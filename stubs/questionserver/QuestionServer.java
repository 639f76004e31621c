// Stand-in for the quiz's question server, which this machine cannot reach: a small HTTPS server
// on localhost that answers POST /getQuestion. The request is {"questions": an array of the ids
// already answered}; the reply is the first of its facts whose id is not among them, as
// {"question": text, "awns_tof": 1 for a true fact or 0 for a false one, "qid": id}, or
// {"awns_tof": 0, "qid": 0} when none is left. Its key for localhost is localhost.p12 beside this
// file; the app trusts the certificate in src/main/assets/ch-developmentcoza.crt.
// Start it from the project's root: java stubs/questionserver/QuestionServer.java
package questionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QuestionServer {

    /** The port that R.string.server_url names. */
    public static final int PORT = 8443;
    private static final String KEY_STORE = "stubs/questionserver/localhost.p12";
    private static final char[] KEY_PASSWORD = "questions".toCharArray();

    /** The facts: id, 1 for true or 0 for false, text. */
    private static final String[][] FACTS = {
            {"1", "1", "Honey found in ancient tombs can still be eaten."},
            {"2", "0", "The Great Wall of China is visible from the Moon with the naked eye."},
            {"3", "1", "Octopuses have three hearts."},
            {"4", "0", "Goldfish remember things for only three seconds."},
            {"5", "1", "A day on Venus is longer than its year."},
    };

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("Question server on https://localhost:" + PORT + "/");
    }

    public static HttpsServer start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/getQuestion", QuestionServer::getQuestion);
        server.start();
        return server;
    }

    private static void getQuestion(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
            exchange.close();
            return;
        }
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The answered ids are the numbers in the request's "questions" array.
        Set<String> answered = new HashSet<>();
        Matcher list = Pattern.compile("\"questions\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(request);
        Matcher id = Pattern.compile("\\d+").matcher(list.find() ? list.group(1) : "");
        while (id.find()) {
            answered.add(id.group());
        }
        String reply = "{\"awns_tof\":0,\"qid\":0}";
        for (String[] fact : FACTS) {
            if (!answered.contains(fact[0])) {
                reply = "{\"question\":\"" + fact[2] + "\",\"awns_tof\":" + fact[1] + ",\"qid\":" + fact[0] + "}";
                break;
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
