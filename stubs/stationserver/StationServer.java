// Stand-in for the station server that the app names (stations.example, streamhub.example,
// images.example): it answers from stations.tsv and promo.json beside this file, on 127.0.0.1:80.
// A hosts file given to the JVM (stubs/hosts) points those names here; it serves no audio.
package stationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class StationServer {

    public static final int PAGE_SIZE = 10;
    // Kept in the system properties, so that one server serves every class loader of the JVM.
    private static final String RUNNING = "stationserver.running";
    private static final File DATA = new File("stubs/stationserver");

    private StationServer() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        final List<String[]> stations = new ArrayList<>();
        final Set<String> icons = new HashSet<>();
        for (String line : Files.readAllLines(new File(DATA, "stations.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] station = line.split("\t");
                stations.add(station);
                icons.add(station[4]);
            }
        }
        final String promo = new String(Files.readAllBytes(new File(DATA, "promo.json").toPath()), StandardCharsets.UTF_8);
        try {
            String img = new JSONObject(promo).getString("img");
            icons.add(img.substring(img.lastIndexOf('/') + 1));
        } catch (JSONException e) {
            throw new IOException("promo.json: " + e.getMessage(), e);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/jsondata/brasil/", exchange -> {
            Map<String, String> query = query(exchange);
            if (!"cat".equals(query.get("ac"))) {
                reply(exchange, 400, "text/plain", "unknown ac".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(exchange, 200, "application/json",
                    page(stations, query.get("keyword"), Integer.parseInt(query.get("page"))).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/data/radio/brasil/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!icons.contains(name)) {
                reply(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(exchange, 200, "image/png", icon(name));
        });
        server.createContext("/adImage/brasil/", exchange ->
                reply(exchange, 200, "application/json", promo.getBytes(StandardCharsets.UTF_8)));
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    /** Stops the server, as when it can't be reached. */
    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(RUNNING);
        if (server != null) {
            server.stop(0);
        }
    }

    // One page of the category's stations; an empty items array past the last page.
    static String page(List<String[]> stations, String category, int page) {
        JSONArray items = new JSONArray();
        int index = 0;
        for (String[] station : stations) {
            if (station[1].equals(category)) {
                if (index >= page * PAGE_SIZE && index < (page + 1) * PAGE_SIZE) {
                    Map<String, String> item = new HashMap<>();
                    item.put("id", station[0]);
                    item.put("title", station[2]);
                    item.put("link", station[3]);
                    item.put("icon", station[4]);
                    item.put("intro", station[5]);
                    item.put("date", station[6]);
                    items.put(new JSONObject(item));
                }
                index++;
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("items", items);
        return new JSONObject(body).toString();
    }

    // A PNG of one colour, told from the icon's name.
    static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
