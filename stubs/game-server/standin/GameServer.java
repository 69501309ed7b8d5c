/*
 * Stand-in for the game's SDK server, which is not rebuilt: a plain HTTP server on 127.0.0.1 that
 * answers the SDK's requests in the server's format, {"errno":0,"errmsg":"...","data":...}, and
 * prints one line per request: method, path and what it received.
 *
 * Paths: /onesdk/ (SERVER_HOST) loginProxy, genOnesdkOrderId, biliOrderSign, samsungSign, any
 * other name a plain errno 0; /bilog (POINT_URL) and /alonedudailog (POINT_GAME_URL) statistics,
 * their Base64 data decoded; anything else (CRASH_URL) takes the uploaded log.
 *
 * Run: java -cp target/test-classes standin.GameServer <port>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request reaches handle through one context; handler threads write lines and lines() reads
 * it, both under this object's lock.
 */
public class GameServer {

    private static final String SDK_PATH = "/onesdk/";

    private final HttpServer server;

    private final List<String> lines = new ArrayList<>();

    /**
     * Seeded from the clock at start-up and increased before each use, so no order id repeats
     * within a run; seeded at 1000, the first order gets 1001.
     */
    private final AtomicLong orderIds = new AtomicLong(System.currentTimeMillis());

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port; port 0 takes a free one. */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public static void main(String[] args) throws IOException {
        // args[0] is required; port() is printed instead of the argument so that port 0 shows the
        // port actually bound.
        GameServer server = start(Integer.parseInt(args[0]));
        System.out.println("[game-server] listening on http://127.0.0.1:" + server.port() + SDK_PATH);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The lines printed so far, oldest first. */
    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String received = body;
        String answer = reply(0, "ok", null);
        if (path.equals("/bilog")) {
            // The raw query keeps percent escapes, which form leaves as they are; with no query
            // the map is empty and decode reports null.
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            received = "ac=" + query.get("ac") + " data=" + decode(query.get("data"));
        } else if (path.equals("/alonedudailog")) {
            Map<String, String> form = form(body);
            received = "action=" + form.get("action") + " data=" + decode(form.get("data"));
        } else if (path.startsWith(SDK_PATH)) {
            // For /onesdk/loginProxy the name is loginProxy, and the raw body stays as the printed
            // text.
            answer = answer(path.substring(SDK_PATH.length()), body);
        }
        String line = exchange.getRequestMethod() + " " + path + " " + received;
        System.out.println("[game-server] " + line);
        synchronized (this) {
            lines.add(line);
        }
        // The answer is encoded first because sendResponseHeaders needs its exact byte length, and
        // the headers must go out before the body.
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Only three cases put data in the reply; a loginProxy body with an empty or missing uid or
     * token gets errno 1 instead.
     */
    private String answer(String name, String body) {
        switch (name) {
            case "loginProxy":
                String uid = field(body, "uid");
                if (uid.isEmpty() || field(body, "token").isEmpty()) {
                    return reply(1, "uid or token is empty", null);
                }
                // field returns the value still escaped, so putting it back between quotes keeps
                // the JSON valid.
                return reply(0, "ok", "{\"uid\":\"" + uid + "\"}");
            case "genOnesdkOrderId":
                return reply(0, "ok", "{\"orderid\":\"" + orderIds.incrementAndGet() + "\"}");
            case "biliOrderSign":
            case "samsungSign":
                // The sign is the lowercase hex MD5 of the whole raw body, and both names get it
                // the same way.
                return reply(0, "ok", "{\"sign\":\"" + md5(body) + "\"}");
            default:
                return reply(0, "ok", null);
        }
    }

    /**
     * errmsg goes in unescaped and data as raw JSON, so reply(1, "x", null) gives
     * {"errno":1,"errmsg":"x"}.
     */
    private static String reply(int errno, String errmsg, String data) {
        return "{\"errno\":" + errno + ",\"errmsg\":\"" + errmsg + "\""
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /** A string field of a flat JSON object, or "" when it is missing. */
    private static String field(String json, String name) {
        // The name goes into the pattern unquoted, and the value must follow the colon with no
        // space; the first match anywhere wins, so {"uid":"42"} gives 42.
        Matcher m = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** Splits a=b&c=d without URL-decoding, as the SDK sends Base64 unescaped. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty key are dropped, and a later key overwrites an
                // earlier one. Only the first '=' splits, so data=YWI= keeps its padding as YWI=.
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A missing field arrives as null and bad Base64 as IllegalArgumentException; both
            // become a marker in the printed line, and the request still gets its answer.
            return "(not Base64: " + base64 + ")";
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff turns the signed byte into 0 to 255, so each byte gives
                // exactly two hex digits, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
