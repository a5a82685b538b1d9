// Stand-in for the app's servers (content, develop, routing), which cannot be had here. It runs on
// this machine with the JDK's HttpServer; G.SERVER_URL points at it. A GET serves the file of that
// path under its folder (content zips, images, rule pages); a POST answers the field "action":
//   register_purchase user code item  keeps the item bought by user        -> "ok"
//   get_user_atlas user               the user's items, as "0@3", or        -> "notfound"
//   get_price_list_new                the folder's prices.txt, "p0#p1#...#p6"
//   insert_token token version ...    keeps the push token                  -> its number
//   up_js_ac (query token, part file) keeps that token's backup             -> {"success":true}
//   get_js token                      that token's backup, or               -> "nothing"
// Text answers are JSON strings, as the app's lenient Gson reads them. There is no payment page.
// Start: java stubs/server/StandInServer.java [port, 8085] [folder, target/server]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class StandInServer {

    private final HttpServer http;
    private final Path folder;
    private final Map<String, TreeSet<Integer>> purchases = new HashMap<>();
    private final Map<String, String> backups = new HashMap<>();
    private final List<String> tokens = new ArrayList<>();

    public StandInServer(int port, Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        Path folder = Paths.get(args.length > 1 ? args[1] : "target/server");
        StandInServer server = new StandInServer(port, folder).start();
        System.out.println("Stand-in server on " + server.url() + " serving " + server.folder);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL for G.SERVER_URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                answerAction(exchange);
            } else {
                serveFile(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The rule pages are asked for without an extension.
        String name = file.getFileName().toString();
        String type = name.endsWith(".html") || !name.contains(".") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private synchronized void answerAction(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String action = String.valueOf(fields.get("action"));
        switch (action) {
            case "register_purchase":
                purchases.computeIfAbsent(fields.get("user"), u -> new TreeSet<>())
                        .add(Integer.parseInt(fields.get("item")));
                sendText(exchange, "ok");
                break;
            case "get_user_atlas":
                TreeSet<Integer> items = purchases.get(fields.get("user"));
                StringBuilder list = new StringBuilder();
                if (items != null) {
                    for (int item : items) list.append(list.length() == 0 ? "" : "@").append(item);
                }
                sendText(exchange, items == null ? "notfound" : list.toString());
                break;
            case "get_price_list_new":
                Path prices = folder.resolve("prices.txt");
                if (!Files.isRegularFile(prices)) {
                    send(exchange, 404, "text/plain", "no price list".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendText(exchange, new String(Files.readAllBytes(prices), StandardCharsets.UTF_8).trim());
                break;
            case "insert_token":
                tokens.add(fields.get("token"));
                sendText(exchange, String.valueOf(tokens.size()));
                break;
            case "up_js_ac":
                String backup = filePart(body, contentType);
                if (backup == null) {
                    send(exchange, 200, "application/json", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                backups.put(fields.get("token"), backup);
                send(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
                break;
            case "get_js":
                sendText(exchange, backups.getOrDefault(fields.get("token"), "nothing"));
                break;
            default:
                send(exchange, 404, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The content of the multipart part named "file". */
    private static String filePart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"file\"")) continue;
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A text answer as a JSON string. */
    private static void sendText(HttpExchange exchange, String text) throws IOException {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        send(exchange, 200, "application/json; charset=utf-8", json.append('"').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
