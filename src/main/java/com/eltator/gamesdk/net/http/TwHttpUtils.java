/*
 * Builds form-encoded POST requests with a chainable PostRequest and sends them in one of two
 * ways. send blocks the caller; execute runs send on one shared single-thread executor and posts
 * the parsed outcome to the main looper. Every execute call shares that executor, so queued
 * requests run in submission order and never overlap. Fields are URL-encoded as UTF-8.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.model.BaseData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Form-encoded POST requests to the SDK's servers, sent one at a time off the main thread. */
public class TwHttpUtils {
    private static final TwHttpUtils INSTANCE = new TwHttpUtils();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    public PostRequest post() {
        return new PostRequest();
    }

    public class PostRequest {
        private String url;
        /**
         * Insertion order is kept; adding a key twice replaces its value but keeps its first
         * position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostRequest url(String url) {
            this.url = url;
            return this;
        }

        public PostRequest addDo(String value) {
            return addParams("do", value);
        }

        /** A parameter with no value is not sent. */
        public PostRequest addParams(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * Does nothing beyond returning this, so chains read url, params, build, then send or
         * execute.
         */
        public PostRequest build() {
            return this;
        }

        /** Sends the request on the calling thread and returns the reply's body. */
        public String send() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form().getBytes("UTF-8"));
                }
                // Any status other than 200, other 2xx codes included, is thrown as an IOException
                // such as "HTTP 404".
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                    // The \A delimiter makes next() return the whole body as one token; an empty
                    // body gives "".
                    s.useDelimiter("\\A");
                    return s.hasNext() ? s.next() : "";
                }
            } finally {
                conn.disconnect();
            }
        }

        private String form() throws UnsupportedEncodingException {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Puts & only between pairs, so do=install followed by action=x gives
                // do=install&action=x, and no fields give an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return form.toString();
        }

        public <T extends BaseData> void execute(final Callback<T> callback) {
            executor.execute(() -> {
                Runnable outcome;
                try {
                    // Gson returns null for an empty body, and that null is turned into an error
                    // here.
                    final T data = callback.parse(send());
                    if (data == null) {
                        throw new IOException("empty reply");
                    }
                    // A reply with code 0 reaches onError(0, msg); any exception, a non-200 status
                    // included, reaches onError(-1, its message).
                    outcome = data.isSuccess()
                            ? () -> callback.onNext(data)
                            : () -> callback.onError(data.getCode(), data.getMsg());
                } catch (Exception e) {
                    outcome = () -> callback.onError(-1, e.getMessage());
                }
                // The callback always runs on the main thread, after the worker has finished with
                // the request.
                new Handler(Looper.getMainLooper()).post(outcome);
            });
        }
    }
}
