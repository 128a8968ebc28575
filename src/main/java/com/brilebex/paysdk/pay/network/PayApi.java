/*
 * Sends form-encoded POST requests to the gateway URL from the pay_gateway_url string and turns
 * the JSON answer into the given type with Gson. get runs request on a shared thread pool and
 * posts the result or the error back to the main thread, so callbacks may touch views.
 */
package com.brilebex.paysdk.pay.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brilebex.paysdk.PaySdkRegistry;
import com.brilebex.paysdk.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls to the pay gateway (the setting pay_gateway_url): a form POST answered with JSON, read
 * off the main thread and handed back on it.
 */
public final class PayApi {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public interface Callback<T> {
        void onSuccess(T response);

        void onError(int code, String msg);
    }

    /**
     * Reads the base URL on the calling thread. Any IOException or RuntimeException, including a
     * non-200 status or a parse failure, reaches onError with code 3 and "network error: "
     * followed by its message.
     */
    public static <T> void get(String path, Class<T> type, Callback<T> callback, String... params) {
        final String base = PaySdkRegistry.getContext().getString(R.string.pay_gateway_url);
        EXECUTOR.execute(() -> {
            try {
                T response = request(base, path, type, params);
                MAIN.post(() -> callback.onSuccess(response));
            } catch (IOException | RuntimeException e) {
                MAIN.post(() -> callback.onError(3, "network error: " + e.getMessage()));
            }
        });
    }

    /**
     * Blocking call: params are name/value pairs sent as a form.
     */
    public static <T> T request(String base, String path, Class<T> type, String... params) throws IOException {
        Uri.Builder form = new Uri.Builder();
        // Pairs are read two at a time: an odd last name is dropped, and a null value is sent as
        // empty. For example, "uid", null, "name", "A B" gives uid=&name=A%20B.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        String body = form.build().getEncodedQuery();
        // base and path are joined as they are, so base must end with a slash for paths such as
        // pay/cards.
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Connecting and reading may each take up to 10 seconds before an IOException ends the
            // call.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            // Any other status fails the call with an IOException that names it.
            if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return GSON.fromJson(buf.toString("UTF-8"), type);
        } finally {
            conn.disconnect();
        }
    }
}
