/*
 * Stand-in for the TV display player that the admin app pairs with (a server on the LAN that this
 * repository lacks). It speaks the wire format of the admin side's protocol package over HTTP/1.1
 * with JSON, keeps photos in memory and checks every rule for real: the pairing secret and
 * session, the credential of each media request, the SHA-256 of uploads, their media type and
 * unknown ids. Run it with `java stubs/tv/TvDisplayStub.java [port]`; tests start it in-process.
 */
package com.zenbevex.masjiddisplay.tvstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TvDisplayStub {

    /** A photo the TV holds. */
    public record Media(String id, String fileName, String mediaType, byte[] data) {}

    private static final SecureRandom RANDOM = new SecureRandom();

    public final String sessionId = randomToken(8);
    public final String secret = randomToken(4).toUpperCase();
    private final Set<String> credentials = ConcurrentHashMap.newKeySet();
    private final Map<String, Media> media = new LinkedHashMap<>();
    private final HttpServer server;

    private TvDisplayStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/pair", this::pair);
        server.createContext("/v1/media/list", this::list);
        server.createContext("/v1/media/upload", this::upload);
        server.createContext("/v1/media/delete", this::delete);
        server.start();
    }

    /** Starts the TV on 127.0.0.1; port 0 takes a free one. */
    public static TvDisplayStub start(int port) throws IOException {
        return new TvDisplayStub(port);
    }

    public static void main(String[] args) throws IOException {
        TvDisplayStub tv = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("QR: " + tv.pairingPayload());
        System.out.println("Kode pairing: " + tv.secret);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the TV's QR code holds. */
    public String pairingPayload() {
        return "masjiddisplay://pair?secret=" + secret + "&session=" + sessionId
            + "&host=127.0.0.1&port=" + port() + "&v=1";
    }

    public boolean acceptsCredential(String credentialId) {
        return credentials.contains(credentialId);
    }

    /** The photos held now, in upload order. */
    public synchronized List<Media> media() {
        return new ArrayList<>(media.values());
    }

    public void stop() {
        server.stop(0);
    }

    private void pair(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String session = jsonString(body, "sessionId");
        // The code typed by hand is the secret alone; a session, when sent, must be this one.
        if (!secret.equals(jsonString(body, "secret")) || (session != null && !sessionId.equals(session))) {
            send(exchange, 403, "{\"message\":\"Kode pairing salah\"}");
            return;
        }
        String credentialId = randomToken(16);
        credentials.add(credentialId);
        send(exchange, 200, "{\"credentialId\":\"" + credentialId + "\"}");
    }

    private synchronized void list(HttpExchange exchange) throws IOException {
        StringBuilder items = new StringBuilder();
        for (Media item : media.values()) {
            if (items.length() > 0) items.append(',');
            items.append("{\"id\":\"").append(item.id()).append("\",\"fileName\":\"")
                .append(escape(item.fileName())).append("\",\"sizeBytes\":").append(item.data().length).append('}');
        }
        send(exchange, 200, "{\"items\":[" + items + "]}");
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!acceptsCredential(exchange.getRequestHeaders().getFirst("X-Credential-Id"))) {
            reject(exchange, 401, "Kredensial tidak dikenal");
        } else if (!sha256(data).equalsIgnoreCase(String.valueOf(exchange.getRequestHeaders().getFirst("X-Checksum-SHA256")))) {
            reject(exchange, 400, "Checksum tidak cocok");
        } else if (type == null || !type.startsWith("image/")) {
            reject(exchange, 415, "Hanya foto yang diterima");
        } else {
            String fileName = exchange.getRequestHeaders().getFirst("X-File-Name");
            Media item = new Media(randomToken(8), fileName == null ? "foto" : fileName, type, data);
            synchronized (this) {
                media.put(item.id(), item);
            }
            send(exchange, 200, "{\"status\":\"ok\",\"id\":\"" + item.id() + "\"}");
        }
    }

    private synchronized void delete(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String id = query != null && query.startsWith("id=")
            ? URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8) : null;
        if (!acceptsCredential(exchange.getRequestHeaders().getFirst("X-Credential-Id"))) {
            reject(exchange, 401, "Kredensial tidak dikenal");
        } else if (id == null || media.remove(id) == null) {
            reject(exchange, 404, "Foto tidak ditemukan");
        } else {
            send(exchange, 200, "{\"status\":\"ok\"}");
        }
    }

    private static void reject(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "{\"status\":\"rejected\",\"message\":\"" + escape(message) + "\"}");
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The string value of a top-level key of a flat JSON object, or null. */
    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomToken(int bytes) {
        byte[] token = new byte[bytes];
        RANDOM.nextBytes(token);
        return HexFormat.of().formatHex(token);
    }
}
