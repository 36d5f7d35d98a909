/*
 * Stand-in for two servers that can't be had here: the SDK's log server (msdk.example) and the
 * game's login server (login.example). On 127.0.0.1 a JDK HttpServer serves the log and an
 * HttpsServer, with keytool's certificate for login.example, the login; the tests reach them
 * through the JVM's proxy settings (https through a CONNECT tunnel), so the SDK's URLs stay.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SdkServers {
    /** The install logs recorded by /androidLog.php, one map of form parameters each. */
    public final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    private final SSLContext ssl;

    public SdkServers() throws Exception {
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
        File store = File.createTempFile("login", ".p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "standin", "-keyalg", "RSA", "-dname", "CN=login.example", "-ext", "SAN=dns:login.example")
                .start().waitFor();
        KeyStore keys = KeyStore.getInstance(store, "standin".toCharArray());
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, "standin".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("SunX509");
        trustManagers.init(keys);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/test/user/loginServer", ex -> {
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
        tls.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    // skips the CONNECT request to its blank line, then joins the client to the login server
                    InputStream in = client.getInputStream();
                    for (int seen = 0, b; seen < 4 && (b = in.read()) >= 0; ) {
                        seen = b == "\r\n\r\n".charAt(seen) ? seen + 1 : b == '\r' ? 1 : 0;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Socket login = new Socket("127.0.0.1", tls.getAddress().getPort());
                    pipe(client, login);
                    pipe(login, client);
                }
            } catch (IOException stopped) {
                // stop() closed the tunnel
            }
        }).start();
    }

    /** Points the JVM's HTTP and HTTPS proxies at these servers and trusts the login certificate. */
    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public void stop() throws IOException {
        server.stop(0);
        tls.stop(0);
        tunnel.close();
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try (Socket in = from; Socket out = to) {
                in.getInputStream().transferTo(out.getOutputStream());
            } catch (IOException closed) {
                // a side ended the connection
            }
        }).start();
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
