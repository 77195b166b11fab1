package standin;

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
import java.util.List;
import java.util.UUID;

import codec.CodecUtil;

/**
 * Stand-in for the sign-in service's token endpoint (POST /auth/token), on loopback. For a JSON
 * body with appId, deviceKey, userId and serverToken it answers a new userToken and its expiresAt
 * (milliseconds, lifetimeMs from now); without an appId or deviceKey it answers 400. It keeps the
 * bodies it receives.
 */
public final class AuthServer {
    private final HttpServer server;
    private final long lifetimeMs;
    private final List<JsonObject> received = new ArrayList<>();

    public AuthServer(long lifetimeMs) throws IOException {
        this.lifetimeMs = lifetimeMs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/token", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/auth/token";
    }

    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                received.add(request);
            }
            String appId = request.has("appId") ? request.get("appId").getAsString() : "";
            String deviceKey = request.has("deviceKey") ? request.get("deviceKey").getAsString() : "";
            if (appId.isEmpty() || deviceKey.isEmpty()) {
                status = 400;
                answer.addProperty("error", "appId and deviceKey are required");
            } else {
                String source = appId + "|" + deviceKey + "|" + request.get("userId").getAsString() + "|" + UUID.randomUUID();
                answer.addProperty("userToken", CodecUtil.toHex(CodecUtil.digest(source.getBytes(StandardCharsets.UTF_8))));
                answer.addProperty("expiresAt", System.currentTimeMillis() + lifetimeMs);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
