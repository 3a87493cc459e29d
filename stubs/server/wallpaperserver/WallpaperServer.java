/*
 * Stand-in for the team's wallpaper server (the PHP server the app fetches from, which cannot be had
 * here): a small HTTPS server built on the JDK's HttpsServer that answers the app's endpoints from a
 * data folder, with one folder per team, and serves those files. It also answers the store details
 * page that the version check reads.
 *
 * Run from the repository root:  java stubs/server/wallpaperserver/WallpaperServer.java [dataDir] [port]
 * (defaults stubs/data and 443). Tests call WallpaperServer.start(dataDir, port) and stop().
 * The app's host names reach it through the hosts file stubs/hosts (-Djdk.net.hosts.file) and trust
 * its self-signed certificate through stubs/truststore.p12 (-Djavax.net.ssl.trustStore).
 * Key store stubs/server.p12 (alias "server") and trust store stubs/truststore.p12 both use the
 * password "changeit".
 * Under Robolectric, its Conscrypt provider breaks the JDK's TLS: surefire runs with
 * -Drobolectric.conscryptMode=OFF.
 *
 * POST equipe=<team> to:
 *   /papelparede_images.php      the team's images that go with no video
 *   /papelparede_videos.php      the team's videos that have an image
 *   /papelparede_img_videos.php  the images of those videos, in the same order
 *   /busca_video_imagem.php      the same image/video pairs
 * A video <name>.mp4 goes with the image of the same base name (<name>.png); names are sorted.
 * Reply: {"status":"success","results":N,"data":[{"imagem":"URL"},{"imagem":"URL"}]}
 * (key "videos" for the videos, entries {"imagem":"URL","video":"URL"} for the pairs), URLs
 * https://<host asked>/arquivos/<team>/<file> with JSON-escaped slashes. The parsers cut 30
 * characters, the count, 20 characters, and "}]} with the line end. A team with no folder or files
 * gets count 0 and one blank entry, which the parsers read as no entry.
 * GET /arquivos/<team>/<file> serves the file; GET /store/apps/details?id=<package> answers a page
 * holding <div itemprop="softwareVersion"> VERSION </div>, VERSION from <dataDir>/store/<package>.txt.
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WallpaperServer {

    /** The server's key, from the working directory (the repository root). */
    static final Path KEY_STORE = Paths.get("stubs", "server.p12");
    static final char[] PASSWORD = "changeit".toCharArray();

    private final Path dataDir;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private WallpaperServer(Path dataDir, int port) throws Exception {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static WallpaperServer start(Path dataDir, int port) throws Exception {
        return new WallpaperServer(dataDir, port);
    }

    /** Closes the port at once, so the next start can take it. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(dataDir, port);
        System.out.println("Wallpaper server stand-in: https://127.0.0.1:" + port + "/ serving " + dataDir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + server.getAddress().getPort();
            }
            if (method.equals("POST") && path.endsWith(".php")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                String listing = listing(path, field(body, "equipe"), "https://" + host + "/arquivos/");
                if (listing != null) {
                    send(exchange, 200, "application/json; charset=UTF-8", listing.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (method.equals("GET") && path.startsWith("/arquivos/")) {
                Path file = dataDir.resolve(path.substring("/arquivos/".length())).normalize();
                if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
                    String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                    send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
                    return;
                }
            } else if (method.equals("GET") && path.equals("/store/apps/details")) {
                String id = field(exchange.getRequestURI().getRawQuery(), "id");
                Path file = dataDir.resolve("store").resolve(id + ".txt").normalize();
                if (file.getParent().equals(dataDir.resolve("store")) && Files.isRegularFile(file)) {
                    String version = Files.readString(file).trim();
                    String page = "<!DOCTYPE html><html><head><title>" + id + "</title></head><body>"
                            + "<div itemprop=\"softwareVersion\"> " + version + " </div></body></html>";
                    send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply of a listing endpoint, or null for an unknown one. */
    private String listing(String endpoint, String team, String baseUrl) throws IOException {
        List<String> images = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        List<String> videoImages = new ArrayList<>();
        Path dir = dataDir.resolve(team).normalize();
        if (dataDir.equals(dir.getParent()) && Files.isDirectory(dir)) {
            List<String> names;
            try (Stream<Path> files = Files.list(dir)) {
                names = files.filter(Files::isRegularFile).map(f -> f.getFileName().toString())
                        .sorted().collect(Collectors.toList());
            }
            String url = (baseUrl + dir.getFileName() + "/").replace("/", "\\/");
            for (String name : names) {
                String base = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
                if (name.endsWith(".mp4") && names.contains(base + ".png")) {
                    videos.add(url + name);
                    videoImages.add(url + base + ".png");
                } else if (name.matches(".*\\.(png|jpg|jpeg|gif)") && !names.contains(base + ".mp4")) {
                    images.add(url + name);
                }
            }
        }
        switch (endpoint) {
            case "/papelparede_images.php":
                return reply("imagem", images, "");
            case "/papelparede_videos.php":
                return reply("videos", videos, "");
            case "/papelparede_img_videos.php":
                return reply("imagem", videoImages, "");
            case "/busca_video_imagem.php":
                List<String> pairs = new ArrayList<>();
                for (int i = 0; i < videos.size(); i++) {
                    pairs.add(videoImages.get(i) + "\",\"video\":\"" + videos.get(i));
                }
                return reply("imagem", pairs, "\",\"video\":\"");
            default:
                return null;
        }
    }

    /** 30 characters, the count, the 20 characters ,"data":[{"<key>":", the entries (or the blank one), "}]}. */
    private static String reply(String key, List<String> entries, String blank) {
        return "{\"status\":\"success\",\"results\":" + entries.size() + ",\"data\":[{\"" + key + "\":\""
                + (entries.isEmpty() ? blank : String.join("\"},{\"" + key + "\":\"", entries)) + "\"}]}";
    }

    /** The decoded value of a field of a form or query, or "". */
    private static String field(String form, String name) {
        for (String pair : (form == null ? "" : form).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.ISO_8859_1);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
