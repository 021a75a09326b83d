package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the servers the app talks to, which cannot be reached here. It stands for the
 * app's own servers (every URL key of its settings, on http://localhost:8080, see {@link AppServer})
 * and for the ad servers the code names as fixed hosts (adserver.example, ads.example,
 * ads-server.example, adnetwork.example, app.adserver.example), reached through the hosts file
 * beside it on 127.0.0.1:80, and on :443 for https://adserver.example with the self-signed
 * certificate kept beside it (adserver.p12, trusted through truststore.p12). Each ad SDK's endpoints
 * are registered with {@link #route}; an ad request nobody routed gets 404, which the SDKs take as
 * "no ad". Tests and Launch call {@link #start()} first; its data are the files in stubs/server/data.
 */
public final class ReplacementServer {

    /** This folder, from the project's root (the working directory of the tests and of Launch). */
    static final File DIR = new File("stubs/server");

    private static final List<Route> routes = new CopyOnWriteArrayList<>();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static AppServer app;

    private ReplacementServer() {
    }

    /** Idempotent. The app's servers on localhost:8080; the ad hosts on 127.0.0.1:80 and :443 (https). */
    public static synchronized void start() {
        if (app != null) {
            return;
        }
        route("app.adserver.example", "/ads/inapp.php", new SelneMexAdServer());
        route("ads.example", "/rayka/", new RaykaAdServer());
        route("ads.example", "/adview/", new AdadAdServer(new File(DIR, "data/adad")));
        DgAdServer.register();
        try {
            AppServer servers = new AppServer(new File(DIR, "data"));
            listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0), servers);
            listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            listen(https, null);
            app = servers;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** Registers an ad-server handler for requests whose Host header is host and whose path starts with pathPrefix. */
    public static void route(String host, String pathPrefix, HttpHandler handler) {
        routes.removeIf(r -> r.host.equals(host) && r.prefix.equals(pathPrefix));
        routes.add(new Route(host, pathPrefix, handler));
    }

    /** Every request received, oldest first, as "METHOD scheme://host:port/path?query body". */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The purchases reported to setpurchase_url (S3), oldest first: their parameters by name. */
    public static List<Map<String, String>> purchases() {
        return app.purchases.list();
    }

    /** The push tokens posted to push_token_url (S9), oldest first: the form fields by name. */
    public static List<Map<String, String>> pushTokens() {
        return app.pushTokens.list();
    }

    /** The registrations posted to register_url (S10), oldest first: the form fields by name. */
    public static List<Map<String, String>> registrations() {
        return app.registrations.list();
    }

    /**
     * Adds a message to the queue notif_server_url serves (S4), e.g. a "setting" message that
     * switches an ad network on; without an "id" it gets the next one. Returns its id.
     */
    public static int queue(String messageJson) {
        return app.queue(messageJson);
    }

    /**
     * A Firebase data message the server would push, as the JSON text of the whole message
     * ({"data":{...}}), built from its data: kind "message" (a user message), "airalert",
     * "eqalert", "activity" or "url" (system payloads).
     */
    public static String push(String kind) {
        return app.push(kind);
    }

    /** Forgets the requests, purchases, tokens and registrations kept, and restores the message queue from its data. */
    public static synchronized void reset() {
        requests.clear();
        app.reset();
    }

    private static void listen(HttpServer server, HttpHandler appServers) {
        server.createContext("/", exchange -> {
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                exchange.setStreams(new ByteArrayInputStream(body), null);
                String host = host(exchange);
                String scheme = server instanceof HttpsServer ? "https://" : "http://";
                requests.add(exchange.getRequestMethod() + " " + scheme + host + ":"
                        + exchange.getLocalAddress().getPort() + exchange.getRequestURI()
                        + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
                HttpHandler handler = appServers;
                int longest = -1;
                String path = exchange.getRequestURI().getPath();
                for (Route r : routes) {
                    if (r.host.equalsIgnoreCase(host) && path.startsWith(r.prefix) && r.prefix.length() > longest) {
                        handler = r.handler;
                        longest = r.prefix.length();
                    }
                }
                if (handler == null) {
                    reply(exchange, 404, "text/plain", "no ad");
                } else {
                    handler.handle(exchange);
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                try {
                    reply(exchange, 500, "text/plain", String.valueOf(e));
                } catch (IOException | RuntimeException ignored) {
                    // the reply had already begun
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The Host header without its port, lower case; "localhost" when absent. */
    static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            return "localhost";
        }
        int colon = host.lastIndexOf(':');
        return (colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host).toLowerCase();
    }

    /** Sends a whole reply with its Content-Length (the ad SDKs need it). */
    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a whole reply of bytes (a file: an image, a video, a page) with its Content-Length. */
    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "adserver.p12"))) {
            keys.load(in, password);
        }
        // The JDK's own TLS: the server's engine must not come from a provider a test sandbox installs (Conscrypt).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS reads its curves once, through the first provider that has them; the Conscrypt a
        // sandbox puts first cannot give the binary ones, so they are read with it set aside a moment.
        List<Provider> providers = Arrays.asList(Security.getProviders());
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, providers.indexOf(conscrypt) + 1);
            }
        }
        return context;
    }

    private static final class Route {
        final String host;
        final String prefix;
        final HttpHandler handler;

        Route(String host, String prefix, HttpHandler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }
}
