/*
 * Minimal blocking HTTP client that sends a JSON object as a UTF-8 POST body and returns the whole
 * reply body as one string. Because it blocks, callers must run it off the main thread.
 */
package com.raltevo.urduturkish.utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Holds only the static sendPost method; there is no state between calls.
 */
public class RequestHandler {

    /**
     * POSTs the JSON as the request body and returns the reply's body. An error status throws.
     */
    public static String sendPost(String url, JSONObject postDataParams) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Both timeouts are in milliseconds: 15 s to connect and 10 s between reads. If either
            // runs out, the call throws IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(10000);
            // setDoOutput must be set before getOutputStream, which sends the request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(postDataParams.toString().getBytes(Charset.forName("UTF-8")));
            os.close();

            // For an HTTP error status, getInputStream throws IOException, so an error body never
            // reaches the caller.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line. This is harmless for JSON.
                body.append(line);
            }
            in.close();
            return body.toString();
        } finally {
            // The connection is released whether the body was read or an exception escaped.
            conn.disconnect();
        }
    }
}
