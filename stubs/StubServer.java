/*
 * Stand-in for the servers the launcher talks to, which cannot be reached here:
 *  - the supporters account server (app.example / sp.app.example), HTTPS on 127.0.0.1:443:
 *      POST /supporters/user_regist.php  id, ser, pass, nickname -> 0 missing field, 1 id taken, 2 registered
 *      POST /supporters/user_check.php   ser                     -> "uid,pass" or 0
 *      POST /supporters/user_delete.php  ser                     -> 1 deleted, 0 none
 *  - the in-app notice server (launcher.example / sp.launcher.example), HTTP on 127.0.0.1:80:
 *      GET /info/?app_id=1&msg_id=N -> JSON array of the notices in stubs/info.json whose id > N
 * Run from the repo root: java stubs/StubServer.java (stubs/start does this). JDK only.
 * info.json keeps one notice object per line, so no JSON parser is needed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both servers listen only on 127.0.0.1. Accounts live only in the in-memory map, keyed by ser, so
 * a restart forgets them, and registering again with the same ser replaces the old entry. Each
 * notice request re-reads info.json and filters by msg_id alone, so app_id has no effect and edits
 * to the file show up without a restart.
 */
public class StubServer {
    static final Path INFO = Path.of("stubs", "info.json");
    static final Path KEYSTORE = Path.of("stubs", "stub.jks");
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"(\\d+)\"");

    /** ser -> {uid, pass, nickname} */
    static final Map<String, String[]> ACCOUNTS = Collections.synchronizedMap(new HashMap<String, String[]>());

    public static void main(String[] args) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(KEYSTORE.toFile())) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/supporters/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 200, "text/plain; charset=UTF-8", supporters(ex));
            }
        });
        https.start();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (!"GET".equals(ex.getRequestMethod()) || !path.equals("/info/")) {
                    reply(ex, 404, "text/plain; charset=UTF-8", "not found");
                    return;
                }
                reply(ex, 200, "application/json; charset=UTF-8", notices(ex.getRequestURI().getRawQuery()));
            }
        });
        http.start();
        System.out.println("StubServer: https 127.0.0.1:443, http 127.0.0.1:80");
    }

    static String supporters(HttpExchange ex) throws IOException {
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String ser = f.get("ser");
        switch (ex.getRequestURI().getPath()) {
            case "/supporters/user_regist.php": {
                String id = f.get("id"), pass = f.get("pass"), nick = f.get("nickname");
                if (empty(id) || empty(ser) || empty(pass) || empty(nick)) return "0";
                synchronized (ACCOUNTS) {
                    for (String[] a : ACCOUNTS.values()) {
                        if (a[0].equals(id)) return "1";
                    }
                    ACCOUNTS.put(ser, new String[] { id, pass, nick });
                }
                return "2";
            }
            case "/supporters/user_check.php": {
                String[] a = empty(ser) ? null : ACCOUNTS.get(ser);
                return a == null ? "0" : a[0] + "," + a[1];
            }
            case "/supporters/user_delete.php":
                return !empty(ser) && ACCOUNTS.remove(ser) != null ? "1" : "0";
            default:
                return "0";
        }
    }

    static String notices(String query) throws IOException {
        long after = 0;
        try {
            after = Long.parseLong(form(query).getOrDefault("msg_id", "0").trim());
        } catch (NumberFormatException e) {
            after = 0;
        }
        List<String> picked = new ArrayList<String>();
        for (String line : Files.readAllLines(INFO, StandardCharsets.UTF_8)) {
            Matcher m = ID.matcher(line);
            if (m.find() && Long.parseLong(m.group(1)) > after) {
                picked.add(line.trim().replaceAll("^,|,$", ""));
            }
        }
        return "[" + String.join(",\n", picked) + "]";
    }

    static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<String, String>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
