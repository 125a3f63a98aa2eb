// Stands in for the file-reputation web service AntiVirusManager calls, which cannot be reached here.
// It listens on 127.0.0.1: a report looks the MD5 up in signatures.txt beside this file, an upload
// is hashed, scanned by the list's engines (which then know it) and its MD5 sent back.
package server.reputation;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FileReputationServer {

    /** The signature list, read from the project's root, where builds and tests run. */
    static final File SIGNATURES = new File("stubs/server/reputation/signatures.txt");

    private static HttpServer server;

    /** Starts the service on 127.0.0.1:port; does nothing when it is already up there. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        final Map<String, Map<String, String>> signatures = load();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            // Up already, started by another class loader (a Robolectric sandbox) of this JVM.
            return;
        }
        server.createContext("/api/v1/file/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String md5 = form(new String(read(exchange), StandardCharsets.UTF_8)).get("resource");
                Map<String, String> verdicts = md5 == null ? null : signatures.get(md5.toLowerCase());
                JsonObject report = new JsonObject();
                report.addProperty("response_code", verdicts == null ? 0 : 1);
                report.addProperty("resource", md5);
                if (verdicts != null) {
                    JsonObject scans = new JsonObject();
                    int positives = 0;
                    for (Map.Entry<String, String> verdict : verdicts.entrySet()) {
                        boolean detected = !verdict.getValue().equals("-");
                        JsonObject scan = new JsonObject();
                        scan.addProperty("detected", detected);
                        scan.addProperty("result", detected ? verdict.getValue() : null);
                        scans.add(verdict.getKey(), scan);
                        positives += detected ? 1 : 0;
                    }
                    report.addProperty("positives", positives);
                    report.addProperty("total", verdicts.size());
                    report.add("scans", scans);
                }
                // The service wraps its report in a list of one.
                reply(exchange, 200, "[" + report + "]");
            }
        });
        server.createContext("/api/v1/file/scan", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), read(exchange));
                if (file == null) {
                    reply(exchange, 400, "{\"response_code\":0}");
                    return;
                }
                String md5 = md5(file);
                // The engines have now scanned the file, so a later report knows it; an engine
                // whose list does not name it finds nothing.
                if (!signatures.containsKey(md5)) {
                    Map<String, String> verdicts = new LinkedHashMap<>();
                    for (Map<String, String> known : signatures.values()) {
                        for (String engine : known.keySet()) {
                            verdicts.put(engine, "-");
                        }
                    }
                    signatures.put(md5, verdicts);
                }
                JsonObject result = new JsonObject();
                result.addProperty("response_code", 1);
                result.addProperty("md5", md5);
                reply(exchange, 200, result.toString());
            }
        });
        server.start();
    }

    /** MD5 -> engine -> verdict, from the signature list. */
    private static Map<String, Map<String, String>> load() throws IOException {
        Map<String, Map<String, String>> signatures = new HashMap<>();
        for (String line : Files.readAllLines(SIGNATURES.toPath(), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            Map<String, String> verdicts = new LinkedHashMap<>();
            for (int i = 1; i < words.length; i++) {
                String[] verdict = words[i].split("=", 2);
                verdicts.put(verdict[0], verdict[1]);
            }
            signatures.put(words[0].toLowerCase(), verdicts);
        }
        return signatures;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                fields.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
            }
        }
        return fields;
    }

    /** The bytes of the multipart body's part named "file", or null when it has none. */
    private static byte[] filePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so binary content survives.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("\r\n--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains(" name=\"file\"")) {
                return part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
