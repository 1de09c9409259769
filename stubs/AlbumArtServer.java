// Stands in for the album-art search API (Constant.albumArtBaseUrl) for runs here, on loopback.
// Usage: java stubs/AlbumArtServer.java <port> <catalogue file>
// Each catalogue line: title words, a tab, an artwork URL. GET /search?term=...&limit=N answers
// {"resultCount":n,"results":[{"artworkUrl100":"..."}]} with the lines whose words all occur in the
// term (case-insensitive), at most N of them.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlbumArtServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        List<String> catalogue = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", exchange -> search(exchange, catalogue));
        server.start();
        System.out.println("AlbumArtServer on " + port);
    }

    static void search(HttpExchange exchange, List<String> catalogue) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        List<String> urls = new ArrayList<>();
        for (String line : catalogue) {
            String[] parts = line.split("\t");
            if (parts.length < 2 || urls.size() >= limit) {
                continue;
            }
            boolean all = true;
            for (String word : parts[0].toLowerCase(Locale.ROOT).split("\\s+")) {
                all &= term.contains(word);
            }
            if (all) {
                // Each result here carries only artworkUrl100, whereas the public search service's
                // results also carry track, artist, collection and other fields, so nothing else
                // can be read from this server.
                urls.add("{\"artworkUrl100\":\"" + parts[1].trim().replace("\"", "\\\"") + "\"}");
            }
        }
        byte[] body = ("{\"resultCount\":" + urls.size() + ",\"results\":[" + String.join(",", urls) + "]}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

}
