/*
 * Stand-in for the links API at https://www.links.appmaker.example/api/link, which can't be had
 * here. It runs on this machine (stubs/hosts points the name at the loopback address) over HTTPS
 * with the self-signed certificate in the trust store the JVM is given (stubs/links.p12). It
 * answers a posted {"package","lang"} with up to three title/link pairs: other apps from
 * stubs/apps.txt ("title;package" lines), leaving out the asking package.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LinksServer {

    public static HttpsServer start() throws Exception {
        // One PKCS12 file is both the JVM's trust store and this server's key store.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/link", exchange -> {
            try {
                String asking = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).optString("package");
                JSONObject reply = new JSONObject();
                int n = 0;
                for (String line : Files.readAllLines(Paths.get("stubs/apps.txt"))) {
                    String[] app = line.split(";");
                    if (n < 3 && !app[1].equals(asking)) {
                        n++;
                        reply.put("title" + n, app[0]).put("link" + n, app[1]);
                    }
                }
                TranslationServer.send(exchange, reply.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }
}
