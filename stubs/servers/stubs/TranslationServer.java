/*
 * Stand-in for the translation API at http://translate.appmaker.example/api/translate, which
 * can't be had here. It runs on this machine (stubs/hosts points the name at the loopback
 * address) and translates word by word from the app's own word lists, src/main/assets/<langf>-<langt>.csv.
 * Replies are always HTTP 200, the result code in the body: 501 for a direction with no word
 * list, 413 for a text over MAX_LENGTH characters, 422 for a text with no known word, else 200.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationServer {

    static final int MAX_LENGTH = 1000;

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/api/translate", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            try {
                send(exchange, translate(query.get("text"), query.get("langf"), query.get("langt")));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }

    /** Sends the JSON reply with HTTP 200. */
    static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String translate(String text, String langf, String langt) throws IOException, JSONException {
        File list = new File("src/main/assets/" + langf + "-" + langt + ".csv");
        if (!list.isFile()) {
            return "{\"code\":501}";
        }
        if (text.length() > MAX_LENGTH) {
            return "{\"code\":413}";
        }
        // Keys as MainActivity.loadOffline stores them: quotes removed, lowercased, trimmed.
        Map<String, String> words = new HashMap<>();
        List<String> lines = Files.readAllLines(list.toPath());
        for (String line : lines.subList(1, lines.size())) {
            String[] kv = line.replace("\"", "").split(";");
            words.put(kv[0].toLowerCase().trim(), kv[1].trim());
        }
        StringBuilder out = new StringBuilder();
        boolean known = false;
        for (String word : text.trim().split("\\s+")) {
            String core = word.replaceAll("\\p{P}+$", "");
            String found = words.get(core.toLowerCase());
            known |= found != null;
            out.append(out.length() > 0 ? " " : "").append(found != null ? found : core)
                    .append(word.substring(core.length()));
        }
        if (!known) {
            return "{\"code\":422}";
        }
        return new JSONObject().put("code", 200).put("lang", langf + "-" + langt)
                .put("text", new JSONArray().put(out.toString())).toString();
    }
}
