package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.network.SecureCipher;

/**
 * Stand-in for the analytics servers: the log collector (/stat/log), the strategy endpoint
 * (/strategy) and the token endpoint (/token), on loopback. Bodies and answers are JSON encrypted
 * with SecureCipher for the request URL, as the clients send them. It keeps every body it
 * receives, decrypted, per path.
 */
public final class AnalyticsServer {
    private final HttpServer server;
    private final Map<String, List<String>> received = new HashMap<>();

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = url(path);
        int status = 200;
        String answer;
        try {
            String body = SecureCipher.decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), key);
            synchronized (this) {
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            }
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            switch (path) {
                case "/stat/log":
                    answer = "{}";
                    break;
                case "/strategy":
                    // Each advertising id falls into one of 100 buckets; the bucket is the strategy.
                    String gaid = request.get("gaid").getAsString();
                    int bucket = (gaid.hashCode() & 0x7fffffff) % 100 + 1;
                    JsonObject strategy = new JsonObject();
                    strategy.addProperty("id", String.valueOf(bucket));
                    strategy.addProperty("name", "bucket-" + bucket);
                    JsonArray strategies = new JsonArray();
                    strategies.add(strategy);
                    answer = strategies.toString();
                    break;
                case "/token":
                    JsonObject token = new JsonObject();
                    token.addProperty("token", request.get("pkg").getAsString() + "." + UUID.randomUUID());
                    answer = token.toString();
                    break;
                default:
                    status = 404;
                    answer = "{}";
            }
        } catch (Exception e) {
            status = 400;
            answer = "{}";
        }
        byte[] out;
        try {
            out = SecureCipher.encrypt(answer, key).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
