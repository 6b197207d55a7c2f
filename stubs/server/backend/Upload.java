// Stand-in for Qiniu's form upload (the app uploads photos there) and for the file host that serves them back.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class Upload {

    private Upload() {
    }

    /** Takes a multipart form (fields token, key, file) and keeps the file under its key, as Qiniu answers. */
    static String take(Backend b, byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(at + boundary.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            int name = head.indexOf("name=\"") + 6;
            parts.put(head.substring(name, head.indexOf('"', name)),
                    part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
            at = next;
        }
        JsonObject answer = new JsonObject();
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        synchronized (b) {
            if (b.findBy("uploadTokens", "token", token) == null || !parts.containsKey("file")) {
                answer.addProperty("error", "bad token");
                return answer.toString();
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                    : Backend.md5(new String(parts.get("file"), StandardCharsets.ISO_8859_1));
            b.files.put(key, parts.get("file"));
            answer.addProperty("key", key);
            // Qiniu answers with its own etag as the hash and names a file sent without a key by
            // that etag; here both are an MD5 of the bytes.
            answer.addProperty("hash", Backend.md5(new String(parts.get("file"), StandardCharsets.ISO_8859_1)));
        }
        return answer.toString();
    }

    /** Serves a kept file; a name nothing uploaded gets a plain one-colour picture. */
    static void send(Backend b, HttpExchange ex, String name) throws IOException {
        byte[] data = b.files.get(name);
        // A name never uploaded still gets status 200 and a picture here, where a real file host
        // answers not found.
        if (data == null) {
            BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(0xFF8C3A));
            g.fillRect(0, 0, 64, 36);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            data = out.toByteArray();
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
