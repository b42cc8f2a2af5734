/*
 * A small stand-in for the app's backend, for tests and local runs (the real backend is not
 * available). Listens on 127.0.0.1 and keeps what it gets in memory:
 *   POST /auth     {"device","method","parameter":{"groupId":key},"infos"} -> customer, newsUri,
 *                  emergencyNumber for a key from customers.properties, else 403 {"message"}
 *   POST /data     headers X-i42Device, X-i42Customer; {"requestApi","responseApi","data":{...}}:
 *                  "ring" -> {"apiTimestamp","reset"}, "config" -> {}
 *   GET|POST /close?device=id   closes that device's emergency: its next ring answers reset true
 *   POST /oldapi   multipart upload; each file part's text is kept -> {}
 *   GET /videochat/appointment, /videochat/waitingroom   a plain HTML page naming the lang value
 * Keys come from stubs/backend/customers.properties (relative to the working directory) or the
 * file named by the system property backend.customers.
 * Run: java -cp <classes>:<gson jar> de.i42.stub.backend.BackendStandIn [port, default 8042]
 */
package de.i42.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

public class BackendStandIn {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, String[]> customers = new HashMap<>();
    private final List<Map<String, Object>> rings = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> configs = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> oldApiUploads = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> closed = Collections.synchronizedSet(new HashSet<>());

    private BackendStandIn(int port) throws IOException {
        Properties properties = new Properties();
        String file = System.getProperty("backend.customers", "stubs/backend/customers.properties");
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        for (String key : properties.stringPropertyNames()) {
            customers.put(key, properties.getProperty(key).split("\\|", 3));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in on 127.0.0.1:port. */
    public static BackendStandIn start(int port) {
        try {
            BackendStandIn standIn = new BackendStandIn(port);
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Each ring in arrival order: device, latitude, longitude, checkinId, emergencyId. */
    public List<Map<String, Object>> rings() {
        synchronized (rings) {
            return new ArrayList<>(rings);
        }
    }

    /** Device id -> the last "config" array it sent, as JSON text. */
    public Map<String, String> configs() {
        synchronized (configs) {
            return new LinkedHashMap<>(configs);
        }
    }

    /** The text of each file uploaded to /oldapi. */
    public List<String> oldApiUploads() {
        synchronized (oldApiUploads) {
            return new ArrayList<>(oldApiUploads);
        }
    }

    /** Closes the device's emergency: its next ring answers reset true. */
    public void closeEmergency(String device) {
        closed.add(device);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/videochat/") && method.equals("GET")
                    && (path.endsWith("/appointment") || path.endsWith("/waitingroom"))) {
                String page = path.substring("/videochat/".length());
                String lang = query.getOrDefault("lang", "").replace("&", "&amp;").replace("<", "&lt;");
                send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + page
                        + "</title></head><body><h1>" + page + "</h1><p>lang: " + lang + "</p></body></html>");
            } else if (path.equals("/close")) {
                String device = query.get("device");
                if (device == null || device.isEmpty()) {
                    json(exchange, 400, Map.of("message", "device fehlt"));
                } else {
                    closeEmergency(device);
                    json(exchange, 200, Map.of("closed", device));
                }
            } else if (!method.equals("POST") || !List.of("/auth", "/data", "/oldapi").contains(path)) {
                json(exchange, 404, Map.of("message", "Nicht gefunden: " + method + " " + path));
            } else if (path.equals("/auth")) {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement key = request.getAsJsonObject("parameter").get("groupId");
                String[] customer = key == null ? null : customers.get(key.getAsString());
                if (customer == null) {
                    json(exchange, 403, Map.of("message", "Unbekannter Aktivierungscode"));
                } else {
                    json(exchange, 200, Map.of("customer", customer[0], "newsUri", customer[1],
                            "emergencyNumber", customer[2]));
                }
            } else if (path.equals("/data")) {
                data(exchange, body);
            } else {
                oldApi(exchange, body);
            }
        } catch (RuntimeException e) {
            json(exchange, 400, Map.of("message", "Ung\u00fcltige Anfrage: " + e));
        }
    }

    private void data(HttpExchange exchange, byte[] body) throws IOException {
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("X-i42Device"));
        String customer = exchange.getRequestHeaders().getFirst("X-i42Customer");
        if (customers.values().stream().noneMatch(c -> c[0].equals(customer))) {
            json(exchange, 403, Map.of("message", "Unbekannter Kunde"));
            return;
        }
        JsonObject data = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        if (data.has("ring")) {
            JsonObject ring = data.getAsJsonObject("ring");
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("device", device);
            stored.put("latitude", ring.get("latitude").getAsDouble());
            stored.put("longitude", ring.get("longitude").getAsDouble());
            stored.put("checkinId", ring.get("checkinId").getAsInt());
            stored.put("emergencyId", ring.get("emergencyId").getAsInt());
            rings.add(stored);
            boolean reset = closed.remove(device);
            json(exchange, 200, Map.of("apiTimestamp", System.currentTimeMillis() / 1000, "reset", reset));
        } else if (data.has("config")) {
            configs.put(device, data.getAsJsonArray("config").toString());
            json(exchange, 200, Map.of());
        } else {
            json(exchange, 400, Map.of("message", "Weder ring noch config in data"));
        }
    }

    /** Keeps the content of each part with a filename; bytes map 1:1 to ISO-8859-1 chars. */
    private void oldApi(HttpExchange exchange, byte[] body) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            json(exchange, 400, Map.of("message", "multipart/form-data erwartet"));
            return;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).toLowerCase().contains("filename=")) {
                continue;
            }
            String content = part.substring(end + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            oldApiUploads.add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        json(exchange, 200, Map.of());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void json(HttpExchange exchange, int code, Map<String, ?> body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(new LinkedHashMap<>(body)));
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8042;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }
}
