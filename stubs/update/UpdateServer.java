package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the release feed that com.syrilix.update.CometUpdater reads (its feedUrl points
 * here in tests and runs). It serves the releases found in a folder: each APK is named
 * comet-<versionCode>-<versionName>.apk, with optional notes in
 * comet-<versionCode>.notes.<lang>.txt. GET /release answers the newest one in the feed format
 * ({versionCode, versionName, size, url, sha256, notes}), with size and SHA-256 taken from the
 * file; GET /apk/<name> serves the file. An empty folder answers 404.
 * Run by hand: java update/UpdateServer.java <folder> [port].
 */
public final class UpdateServer {
    private static final Pattern APK = Pattern.compile("comet-(\\d+)-(.+)\\.apk");

    private UpdateServer() {}

    public static HttpServer start(int port, Path dir) throws IOException {
        Path root = dir.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/release", ex -> release(ex, root));
        server.createContext("/apk/", ex -> apk(ex, root));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8711, Path.of(args[0]));
        System.out.println("release feed stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/release");
    }

    private static void release(HttpExchange ex, Path dir) throws IOException {
        Path newest = null;
        long newestCode = -1;
        String newestName = null;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "comet-*.apk")) {
            for (Path f : files) {
                Matcher m = APK.matcher(f.getFileName().toString());
                if (m.matches() && Long.parseLong(m.group(1)) > newestCode) {
                    newest = f;
                    newestCode = Long.parseLong(m.group(1));
                    newestName = m.group(2);
                }
            }
        }
        if (newest == null) {
            send(ex, 404, "text/plain", "no release".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder notes = new StringBuilder();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "comet-" + newestCode + ".notes.*.txt")) {
            for (Path f : files) {
                String name = f.getFileName().toString();
                String lang = name.substring(name.indexOf(".notes.") + 7, name.length() - 4);
                if (notes.length() > 0) notes.append(',');
                notes.append(quote(lang)).append(':').append(quote(Files.readString(f).trim()));
            }
        }
        int port = ex.getLocalAddress().getPort();
        String json = "{\"versionCode\":" + newestCode
                + ",\"versionName\":" + quote(newestName)
                + ",\"size\":" + Files.size(newest)
                + ",\"url\":" + quote("http://127.0.0.1:" + port + "/apk/" + newest.getFileName())
                + ",\"sha256\":" + quote(sha256(newest))
                + ",\"notes\":{" + notes + "}}";
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void apk(HttpExchange ex, Path dir) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/apk/".length());
        Path f = dir.resolve(name).normalize();
        if (!APK.matcher(name).matches() || !f.startsWith(dir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream out = ex.getResponseBody(); InputStream in = Files.newInputStream(f)) {
            in.transferTo(out);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(Path f) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(Files.readAllBytes(f))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
