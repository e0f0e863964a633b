// Server stand-in: the in-memory data (named collections of JSON rows, sessions), loaded from seed.json.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** New ids count up from here; seed ids stay below it. */
    private long lastId = 1_000_000L;

    static Store seed() {
        Store store = new Store();
        store.load("/seed.json");
        return store;
    }

    /** Adds the rows of a seed file on the class path: every top-level key is a collection, an array of rows. */
    public synchronized void load(String resource) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = all(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        } catch (java.io.IOException | NullPointerException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    /** The live rows of a collection (created empty when absent). */
    public synchronized List<JsonObject> all(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field has this value, or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        List<JsonObject> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose field has this value; all rows when value is null. */
    public synchronized List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all(name)) {
            if (value == null || value.equals(str(row, field))) rows.add(row);
        }
        return rows;
    }

    /** A row's field as text, or null when absent or null. */
    public static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** Sorts the rows by a numeric field, in place. */
    public static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingInt(row -> row.get(field).getAsInt()));
        return rows;
    }

    public synchronized String newId() { return String.valueOf(++lastId); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public synchronized String openSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized String sessionUser(String token) { return sessions.get(token); }
}
