package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's API server, which can't be had here: serves the server list and the named
 * system configs from servers.json and configs.json beside this file, and a connection check at
 * /generate_204. Start it with a port (0 picks a free one); run: ApiServer PORT.
 */
public class ApiServer {
    /** The app's decryptKaiser shifts each character down by this much. */
    private static final int SHIFT = 912;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        JsonArray servers = read("servers.json").getAsJsonArray();
        JsonObject configs = read("configs.json").getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/vp/servers", exchange -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : servers) {
                JsonObject entry = element.getAsJsonObject().deepCopy();
                entry.addProperty("shareCode", encode(entry.remove("link").getAsString()));
                list.add(entry);
            }
            answer(exchange, 200, list.toString());
        });
        server.createContext("/api/v1/system-config/find-name", exchange -> {
            String name = parameter(exchange, "name");
            JsonElement config = name == null ? null : configs.get(name);
            if (config == null) {
                answer(exchange, 404, "{}");
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("name", name);
            body.addProperty("value", config.toString());
            answer(exchange, 200, body.toString());
        });
        server.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static JsonElement read(String file) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(ApiServer.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static String encode(String text) {
        StringBuilder encoded = new StringBuilder();
        for (char c : text.toCharArray()) {
            encoded.append((char) (c + SHIFT));
        }
        return encoded.toString();
    }

    private static String parameter(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(key) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
