/*
 * Stand-in for the app's content server (http://photoapps.example/...): a small HTTP server on this
 * machine. It serves the download data (stubs/content/download.json) and the preview and background
 * files (stubs/content/uploads), and counts the setdownload POSTs per "aId". The start and the tests
 * point the server host at it through the JVM proxy settings.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {

    private static final String UPLOADS = "/appAdmin/uploads/";
    private final HttpServer server;
    private final Path root;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<String, Integer>();

    public ContentServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appAdmin/index.php/api/download", exchange ->
                send(exchange, 200, Files.readAllBytes(root.resolve("download.json"))));
        server.createContext("/appAdmin/index.php/api/setdownload", this::setDownload);
        server.createContext(UPLOADS, exchange -> {
            Path file = root.resolve("uploads").resolve(exchange.getRequestURI().getPath().substring(UPLOADS.length()));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    /**
     * Points the JVM's HTTP proxy, and so the server host, at this server.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public int getDownloads(String aId) {
        return downloads.getOrDefault(aId, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void setDownload(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String aId = new JSONObject(body).getString("aId");
            int count = downloads.merge(aId, 1, Integer::sum);
            JSONObject answer = new JSONObject().put("aId", aId).put("downloads", count);
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
