// Server stand-in: one request's form fields (url-encoded or multipart), uploads and Authorization token.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, List<Upload>> files = new LinkedHashMap<>();
    final Map<String, String> replyHeaders = new HashMap<>();
    private final String token;
    private final Store store;

    private Request(String token, Store store) {
        this.token = token == null || token.isEmpty() ? null : token;
        this.store = store;
    }

    static Request read(HttpExchange ex, Store store) throws IOException {
        Request req = new Request(ex.getRequestHeaders().getFirst("Authorization"), store);
        req.parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            req.parseMultipart(body, boundary.group(1));
        } else {
            req.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    public String get(String name) { return form.get(name); }

    public String get(String name, String orElse) {
        String value = form.get(name);
        return value == null || value.isEmpty() ? orElse : value;
    }

    /** The non-empty Authorization header, or null. */
    public String token() { return token; }

    public void replyHeader(String name, String value) { replyHeaders.put(name, value); }

    /** The calling user: the token's session user when a token is sent, else the one named by regUserId or userId. */
    public JsonObject user() {
        String named = get("regUserId", get("userId"));
        String id = token == null ? named : store.sessionUser(token);
        if (id == null || named != null && !named.equals(id)) return null;
        return store.find("users", "regUserId", id);
    }

    private void parseForm(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        // ISO-8859-1 keeps one char per byte, so file parts come back unchanged
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split("--" + Pattern.quote(boundary));
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            String field = utf8(name.group(1));
            Matcher file = FILE_NAME.matcher(head);
            if (file.find()) {
                files.computeIfAbsent(field, k -> new ArrayList<>())
                        .add(new Upload(utf8(file.group(1)), content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                form.put(field, utf8(content));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
