/*
 * Each call gets a new background thread, and execute and upload both go through send. There, post
 * opens an HTTP POST, writes either the JSON body or a multipart body, and parses the answer into
 * a JSONObject. Any exception from that work is caught and passed with the result to deliver. That
 * includes a non-2xx status, which becomes an IOException carrying errorMessage's text. deliver
 * moves to the main thread, where the response's handler runs before its listener.
 */
package de.i42.libapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests over HTTP on a background thread and hands the answer to the response and its
 * listener on the main thread. A non-2xx answer fails with the server's message.
 */
public class Api {
    /**
     * Used as both the connect and the read timeout in post, so 30 seconds for each.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * POSTs the request's JSON body with its headers to its URL.
     */
    public void execute(ApiRequest request, ApiResponse response) {
        send(request, response, false);
    }

    /**
     * POSTs the request's files (part "file") and parameters as multipart/form-data to its URL.
     */
    public void upload(ApiUploadRequest request, ApiResponse response) {
        send(request, response, true);
    }

    private void send(final ApiRequest request, final ApiResponse response, final boolean multipart) {
        // Catching every Exception here means a failed request still reaches deliver and its
        // listener.
        new Thread(() -> {
            JSONObject json = null;
            Exception error = null;
            try {
                json = post(request, multipart);
            } catch (Exception e) {
                error = e;
            }
            deliver(response, json, error);
        }, "Api").start();
    }

    private void deliver(final ApiResponse response, final JSONObject json, final Exception error) {
        // The main looper's Handler runs both callbacks on the main thread. handleResponse or
        // handleError runs first, so the listener gets a response that has already read its
        // answer.
        new Handler(Looper.getMainLooper()).post(() -> {
            ApiResponseListener listener = response.getListener();
            if (error == null) {
                response.handleResponse(json);
                listener.onFinish(response);
            } else {
                response.handleError(error);
                listener.onFail(error);
            }
        });
    }

    private JSONObject post(ApiRequest request, boolean multipart) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrlString()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);

            // UUID.toString gives 36 characters with four dashes. Dropping the dashes leaves 32
            // hex digits, so each request gets its own boundary.
            String boundary = "----i42" + UUID.randomUUID().toString().replace("-", "");
            Map<String, String> headers = request.getHeaders();
            if (multipart) {
                // Overwrites any Content-Type already in the map, such as the application/json
                // that ApiRequest.getHeaders adds, so the server learns the boundary.
                headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            // Closing the stream finishes the body before getResponseCode. The cast holds because
            // only upload passes true.
            try (OutputStream out = connection.getOutputStream()) {
                if (multipart) {
                    writeMultipart((ApiUploadRequest) request, boundary, out);
                } else {
                    out.write(request.getJsonBody().getBytes(StandardCharsets.UTF_8));
                }
            }

            int code = connection.getResponseCode();
            // From 400 up the body is in the error stream, which can be null. Below 400, 3xx
            // included, the normal stream is read.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : read(in).trim();
            if (code < 200 || code > 299) {
                throw new IOException(errorMessage(code, body));
            }
            // An empty 2xx body gives an empty object. A 2xx body that is not JSON throws
            // JSONException, which send delivers as an error.
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } finally {
            connection.disconnect();
        }
    }

    private void writeMultipart(ApiUploadRequest request, String boundary, OutputStream out) throws IOException {
        for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
            write(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + quote(parameter.getKey()) + "\"\r\n\r\n"
                    + parameter.getValue() + "\r\n");
        }
        // Files follow the parameters, each as a part named file with the file's own name and raw
        // bytes. A missing file fails the whole request.
        for (String path : request.getFilePaths()) {
            File file = new File(path);
            write(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + quote(file.getName()) + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
    }

    /**
     * The JSON body's "message", else the body text, else "HTTP <code>".
     */
    private static String errorMessage(int code, String body) {
        // Body {"message":"Not found"} gives "Not found". Body "Bad gateway" makes the constructor
        // throw, so that text is returned. An empty body also throws, so status 500 gives "HTTP
        // 500".
        try {
            Object message = new JSONObject(body).opt("message");
            if (message instanceof String text && !text.isEmpty()) {
                return text;
            }
        } catch (JSONException ignored) {
            // not JSON: the text itself is the message
        }
        return body.isEmpty() ? "HTTP " + code : body;
    }

    private static String quote(String value) {
        // Quotes become %22 and CR and LF are dropped, so a name cannot end the quoted value or
        // start a new header line.
        return value.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        // The try-with-resources closes the stream the caller passed in.
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(input, bytes);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until read returns -1 and closes neither stream.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
