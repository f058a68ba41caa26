/*
 * Sends form-encoded POST requests and reports each outcome to a BaseSyncHandler. post only starts
 * a thread that runs postRequest. postRequest builds the body, opens a connection on the URL as
 * rewritten by resolve, writes the body and reads the response or error stream. It calls onSuccess
 * for 2xx codes and onFailure for other codes. An exception anywhere goes to onFailure with code
 * -1 and no response text, and an opened connection is disconnected in finally.
 */
package com.miretix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form-encoded POSTs to the SDK's hosts. The system property miretix.api.host (a base URL such as
 * http://127.0.0.1:8080), read before the app has any preferences, takes the place of the scheme,
 * host and port of every URL when set.
 */
public final class ApiRequest {
    private ApiRequest() {}

    /** Sends on a thread of its own. */
    public static void post(String url, Map<String, String> params, Map<String, String> headers, BaseSyncHandler callback) {
        // There is no executor or queue: each call starts a separate thread, so concurrent posts
        // are neither ordered nor limited in number.
        new Thread(() -> postRequest(url, params, headers, callback)).start();
    }

    /** Sends on the calling thread. */
    public static void postRequest(String url, Map<String, String> params, Map<String, String> headers, BaseSyncHandler callback) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined by '&', with keys and values URL-encoded in the map's own iteration
            // order; a null value becomes the text null through String.valueOf, and an empty map
            // sends an empty body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Caller headers are set after Content-Type, so a Content-Type entry here replaces the
            // form type.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode performs the exchange; below 400 the body comes from the input
            // stream, from 400 on from the error stream, which may be null.
            int code = connection.getResponseCode();
            String response = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // A 3xx code that was not followed automatically is still read but reported as a
            // failure.
            if (code >= 200 && code < 300) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(code, response, null);
            }
        } catch (Exception e) {
            callback.onFailure(-1, null, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    static String resolve(String url) {
        String host = System.getProperty("miretix.api.host", "");
        if (host.isEmpty()) {
            return url;
        }
        // Searching from just past "://" skips the scheme's own slashes so the first slash found
        // starts the path.
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return host + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Returns null for a null stream, otherwise the whole stream decoded as UTF-8;
     * try-with-resources closes the stream either way.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return null;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
