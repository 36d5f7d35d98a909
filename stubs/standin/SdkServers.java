/*
 * Stand-in for two servers that can't be had here: the SDK's log server (msdk.example) and the
 * game's login server (login.example). One JDK HttpServer on 127.0.0.1 serves both paths; the
 * tests reach it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so the SDK's
 * URLs stay as they are.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServers {
    /** The install logs recorded by /androidLog.php, one map of form parameters each. */
    public final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SdkServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/androidLog.php", ex -> {
            Map<String, String> form = form(ex);
            if (form.containsKey("do") && form.containsKey("action")) {
                installs.add(form);
                reply(ex, status(1, "ok"));
            } else {
                reply(ex, status(0, "do and action are required"));
            }
        });
        server.createContext("/test/user/loginServer", ex -> {
            Map<String, String> form = form(ex);
            if (form.containsKey("userId") && form.containsKey("token")) {
                Map<String, Object> account = status(1, "ok");
                account.put("userId", form.get("userId"));
                account.put("token", form.get("token"));
                account.put("sessionId", UUID.randomUUID().toString());
                reply(ex, account);
            } else {
                reply(ex, status(0, "userId and token are required"));
            }
        });
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, Object> status(int code, String msg) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, String> form(HttpExchange ex) throws UnsupportedEncodingException {
        Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> form = new HashMap<>();
        for (String pair : (s.hasNext() ? s.next() : "").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[1].isEmpty()) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, Map<String, Object> body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
