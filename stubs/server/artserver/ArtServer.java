// Stand-in for the maker's art server, which can't be had here (tests only). It takes the photo
// upload of Electrolux.uploadImage, answers the filter request of Electrolux.requestServer with a
// result URL, serves the result (the uploaded photo with its colours inverted, in place of the real
// art renderer) and plain placeholder art for the thumbnails, effects and frames.
package artserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ArtServer {
    private final HttpServer server;
    private final String[] table;
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** Requests that reached the server, by path; a test reads it to see what the app sent. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** When set, sent in place of every rendered result, as a server that breaks would. */
    public volatile byte[] brokenResult;

    public ArtServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        table = table("http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.start();
    }

    public String[] table() {
        return table.clone();
    }

    public void stop() {
        server.stop(0);
    }

    /** The 24-entry table in the layout the app reads, for a server at base. */
    public static String[] table(String base) {
        return new String[]{"", "/api/", "upload", "token", "/api/filter/", "/result", "url",
                "X-App", "X-Version", "X-Client", "photo-art", "1", "android",
                base, "image/jpeg", "type", "quality", "style_id", "photo", "art", "high",
                "", base + "/thumbs/style_id.jpg", base + "/art/style_id.png"};
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        try {
            for (int i = 7; i <= 9; i++) {
                if (path.startsWith("/api/") && !table[i + 3].equals(exchange.getRequestHeaders().getFirst(table[i]))) {
                    send(exchange, 403, "text/plain", "missing header".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (path.equals(table[1] + table[2])) {
                upload(exchange);
            } else if (path.startsWith(table[4]) && path.endsWith(table[5])) {
                String token = path.substring(table[4].length(), path.length() - table[5].length());
                if (!photos.containsKey(token)) {
                    send(exchange, 404, "text/plain", "unknown token".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String url = (table[13] + "/results/" + token + ".png").replace("/", "\\/");
                // The filter request is answered from the token in its path alone, and nothing
                // else it carries is read, so any settings sent with it change nothing in this
                // stub.
                send(exchange, 200, "application/json", ("{\"" + table[6] + "\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/results/")) {
                byte[] photo = photos.get(path.substring("/results/".length()).replace(".png", ""));
                if (photo == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                if (brokenResult != null) {
                    send(exchange, 200, "image/png", brokenResult);
                    return;
                }
                send(exchange, 200, "image/png", png(invert(ImageIO.read(new ByteArrayInputStream(photo)))));
            } else if (path.startsWith("/thumbs/")) {
                send(exchange, 200, "image/png", png(art(path.substring(8), 64, 64, true)));
            } else if (path.startsWith("/art/")) {
                String name = path.substring(5);
                send(exchange, 200, "image/png", png(art(name, 120, 160, name.startsWith("b"))));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps the photo part of a multipart form under a new token. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.contains("boundary=")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        byte[] photo = parts.get(table[18]);
        // Only the presence of the style_id part is checked and its value is never kept, so the
        // result served later is the same inverted photo for every style, unlike an art renderer
        // that draws by style.
        if (photo == null || photo.length == 0 || !parts.containsKey(table[17])) {
            send(exchange, 400, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        photos.put(token, photo);
        send(exchange, 200, "application/json", ("{\"" + table[3] + "\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static BufferedImage invert(BufferedImage photo) {
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                out.setRGB(x, y, ~photo.getRGB(x, y) & 0xFFFFFF);
            }
        }
        return out;
    }

    /** One solid shape in a colour taken from the name; opaque, or on transparency. */
    private static BufferedImage art(String name, int width, int height, boolean opaque) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.8f, 0.9f));
        if (opaque) {
            g.fillRect(0, 0, width, height);
        } else {
            g.fillOval(width / 4, height / 4, width / 2, height / 2);
        }
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
