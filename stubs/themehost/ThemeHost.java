// Stand-in for the host of the lock-screen theme list and its images, which cannot be reached
// here. It serves the files under stubs/themehost/ on 127.0.0.1, at the port of the address the
// "theme.list.url" system property gives the app; "{host}" in a served JSON file becomes this
// host's own address, so the images the list names are fetched from here too.
package themehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ThemeHost {
    /**
     * The running server is kept in the system properties, which every Robolectric sandbox shares,
     * so the host runs once per JVM.
     */
    private static final String KEY = "themehost.server";

    /** Starts serving, once; the files are read from stubs/themehost under the working directory. */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) == null) {
                System.getProperties().put(KEY, serve());
            }
        }
    }

    private static HttpServer serve() throws IOException {
        final int port = new URL(System.getProperty("theme.list.url")).getPort();
        final File root = new File("stubs/themehost");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                byte[] body;
                if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8)
                            .replace("{host}", "http://127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** Takes the host down, as when the network is gone. */
    public static void stop() {
        synchronized (System.getProperties()) {
            HttpServer server = (HttpServer) System.getProperties().remove(KEY);
            if (server != null) {
                server.stop(0);
            }
        }
    }
}
