/*
 * Stand-in for the news server that the app calls; not the real server. A small HTTP server on
 * 127.0.0.1 that serves, as JSON, the group list and the video list of a category by page and one
 * video by id, made from the data file (stubs/news.tsv), read anew for each request:
 *   GET /groups?cat=C&page=N&q=K  GET /videos?cat=C&page=N  ->  {"data": [...], "more": true|false}
 *   GET /item?id=ID  ->  {"data": {...}}, or status 404 for an id it doesn't have
 * Run: java stubs/NewsServer.java [PORT] [DATA FILE]   (defaults: 8080, stubs/news.tsv)
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
    static final int PAGE_SIZE = 3;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/news.tsv"));
    }

    /** Starts the server on the port (0: any free one) with the data file. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String json = answer(exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), Files.readAllLines(data), host);
            byte[] body = (json == null ? "{\"error\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The answer to a request, or null for what the server doesn't have. */
    static String answer(String path, Map<String, String> query, List<String> lines, String host) {
        boolean item = path.equals("/item");
        if (!item && !path.equals("/groups") && !path.equals("/videos")) {
            return null;
        }
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            String[] f = line.split("\t"); // kind, category, id, title, video path
            if (line.startsWith("#") || f.length < 4) {
                continue;
            }
            if (item ? f[0].equals("video") && f[2].equals(query.get("id"))
                    : path.equals("/" + f[0] + "s") && f[1].equals(query.get("cat"))
                            && f[3].contains(query.getOrDefault("q", ""))) {
                found.add("{\"id\":" + f[2] + ",\"title\":\"" + escape(f[3]) + "\""
                        + (f.length > 4 ? ",\"url\":\"" + escape(host + f[4]) + "\"" : "") + "}");
            }
        }
        if (item) {
            return found.isEmpty() ? null : "{\"data\":" + found.get(0) + "}";
        }
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int from = Math.min((page - 1) * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        return "{\"data\":[" + String.join(",", found.subList(from, to)) + "],\"more\":"
                + (to < found.size()) + "}";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
