/*
 * Stand-in for the Privelio report server, which can't be had here (see ../shared/PROTOCOL.md).
 * Plain JDK: it serves one account key and one app key, keeps each feedback and crash report in
 * memory, prints one line per report, and answers with the server's JSON.
 *
 *   java stubs/PrivelioServer.java PORT ACCOUNT_KEY APP_KEY
 */
package privelio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivelioServer {

    private static final Pattern DESCRIPTION = Pattern.compile("\"description\":\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    private final String accountKey;
    private final String appKey;
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> crashes = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public PrivelioServer(int port, String accountKey, String appKey) throws IOException {
        this.accountKey = accountKey;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feedback", exchange -> handle(exchange, feedback, "FB-", "detail"));
        server.createContext("/crash", exchange -> handle(exchange, crashes, "CR-", "rawData"));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PrivelioServer server = new PrivelioServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Privelio stand-in on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Map<String, String>> getFeedback() {
        return feedback;
    }

    public List<Map<String, String>> getCrashes() {
        return crashes;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, List<Map<String, String>> store, String codePrefix, String required) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!accountKey.equals(form.get("accountKey")) || !appKey.equals(form.get("appKey"))) {
            answer(exchange, 403, "Failed", null, "unknown account or app key");
        } else if (form.get(required) == null || form.get(required).isEmpty()) {
            answer(exchange, 400, "Failed", null, "missing " + required);
        } else {
            String code;
            synchronized (store) {
                store.add(form);
                code = codePrefix + store.size();
            }
            String message;
            if (store == feedback) {
                message = "Feedback received: " + form.get("subject");
            } else {
                Matcher description = DESCRIPTION.matcher(form.get("rawData"));
                message = "Crash received: " + (description.find() ? description.group(1) : "no description");
            }
            System.out.println(code + " " + form.get("packageId") + " " + message);
            answer(exchange, 200, "Success", code, message);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String result, String code, String message) throws IOException {
        String json = "{\"status\":\"" + result + "\"" + (code != null ? ",\"code\":\"" + code + "\"" : "")
                + ",\"statusMessage\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
