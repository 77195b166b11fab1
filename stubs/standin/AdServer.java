package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import ads.core.ByteCipher;
import ads.core.CodecUtil;
import ads.core.CryptoUtil;

/**
 * Stand-in for the ad exchange, on loopback over HTTPS (the build makes its keystore with keytool;
 * the test JVM trusts it). Its host, app id and secret are the HOST_FOR_ADX build-config setting.
 * <ul>
 * <li>POST /api/v2/offers decodes the form (data, pkey, sign), checks the app id and the sign, and
 * answers the offers for the request's placement (phead.pd) from the offers file: a JSON object of
 * placement to an array of offers (encoded the way AdOfferLoader decodes them), to null (an answer
 * without a body) or to a number (that HTTP status). "{host}" in the file is this server's url.</li>
 * <li>GET /track/... records the hit and answers 200; /redirect?to=URL answers 302 to URL;
 * /icon.png answers a solid-colour PNG; /media/... answers a few bytes of video.</li>
 * </ul>
 */
public final class AdServer {
    private final HttpsServer server;
    private final String host;
    private final String appId;
    private final String secret;
    private final File offersFile;
    private final AtomicLong requestIds = new AtomicLong();
    private final List<String> hits = new ArrayList<>();
    private final List<JsonObject> requests = new ArrayList<>();

    public AdServer(File offersFile) throws Exception {
        String[] adx = CryptoUtil.getBuildConfigValues("HOST_FOR_ADX");
        this.host = adx[0];
        this.appId = adx[1];
        this.secret = adx[2];
        this.offersFile = offersFile;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("adserver.keystore", "target/adserver.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(host).getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return host + path;
    }

    /** The paths and queries of the tracking hits so far, in order. */
    public synchronized List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** The decoded offer requests so far. */
    public synchronized List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        try {
            if (path.equals("/api/v2/offers")) {
                offers(exchange);
            } else if (path.startsWith("/track/")) {
                synchronized (this) {
                    hits.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
                }
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/redirect")) {
                exchange.getResponseHeaders().add("Location", form(uri.getRawQuery()).get("to"));
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (path.equals("/icon.png")) {
                try (InputStream in = AdServer.class.getResourceAsStream("adchoice.png")) {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
            } else if (path.startsWith("/media/")) {
                send(exchange, 200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void offers(HttpExchange exchange) throws Exception {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] data = CodecUtil.gzipDecompress(Base64.getDecoder().decode(form.get("data")));
        byte[] key = secret.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        String json = new String(data, StandardCharsets.UTF_8);
        if (!appId.equals(form.get("pkey")) || !CodecUtil.md5(secret + json + secret).equals(form.get("sign"))) {
            send(exchange, 403, "text/plain", "bad key or sign".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        synchronized (this) {
            requests.add(request);
        }
        String placement = request.getAsJsonObject("phead").get("pd").getAsString();
        String file = new String(Files.readAllBytes(offersFile.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
        JsonElement offers = JsonParser.parseString(file).getAsJsonObject().get(placement);
        if (offers != null && offers.isJsonPrimitive()) {
            send(exchange, offers.getAsInt(), "text/plain", "status from the offers file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("req_id", requestIds.incrementAndGet());
        JsonObject answer = new JsonObject();
        answer.add("res_status", status);
        if (offers == null || !offers.isJsonNull()) {
            JsonObject body = new JsonObject();
            body.add("offers", offers == null ? new JsonArray() : offers);
            answer.addProperty("body", encodeBody(body.toString()));
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // The inverse of AdOfferLoader's decoding: XOR with each secret byte in turn, the byte
    // transform, gzip, and the bytes as ISO-8859-1 text.
    private String encodeBody(String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        for (byte keyByte : secret.getBytes(StandardCharsets.UTF_8)) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ keyByte);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(ByteCipher.transform(bytes));
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
