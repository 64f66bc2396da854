/*
 * STAND-IN for the Treasure Data event-collection server that the app's analytics upload to
 * (General/treasuredata/TreasurePowerTuner.kt initialises the endpoint), which these machines cannot
 * reach. It receives what the app's Treasure Data SDK stand-in
 * (stubs/com/treasuredata/android/TreasureData.java) posts, in that stand-in's own simple format;
 * it is not the real service's code or protocol.
 *
 * Point the SDK stand-in at it with the system property
 *     powertuner.treasureEndpoint = http://127.0.0.1:<port>
 * (see getEndpoint()). The SDK stand-in posts to <endpoint>/events:
 *
 *   POST /events
 *   Content-Type: application/json; charset=utf-8
 *   X-Api-Key: <the app's key>
 *   {"<database>.<table>": [ {event}, ... ], ...}
 *
 * A post with a non-empty X-Api-Key and such a body is kept and answered
 *   200 {"status":"ok","received":<number of events>}
 * No X-Api-Key -> 401; a body that is not a JSON object of arrays of objects -> 400; another
 * method -> 405; a path that does not end in /events -> 404 (all with {"status":"error","message":..}).
 *
 * Everything accepted is kept in memory: getEvents() (per "database.table"), getEvents(table),
 * getPosts() (each post with its key), clear().
 *
 * Run:   java -cp <gson.jar>:<classes> telbetor.standin.TreasureReceiver <port>
 * Tests: new TreasureReceiver().start(0); getEndpoint(); getEvents(); stop().
 */
package telbetor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreasureReceiver extends StandInServer {
    public static final String ENDPOINT_PROPERTY = "powertuner.treasureEndpoint";

    /** One accepted post. */
    public static final class Post {
        public final String apiKey;
        /** The body as posted. */
        public final JsonObject body;
        public final long timeMillis;

        Post(String apiKey, JsonObject body, long timeMillis) {
            this.apiKey = apiKey;
            this.body = body;
            this.timeMillis = timeMillis;
        }

        @Override
        public String toString() {
            return "Post{" + body + "}";
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Object lock = new Object();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, List<JsonObject>> events = new LinkedHashMap<>();

    public TreasureReceiver start(int port) throws IOException {
        listen(port);
        return this;
    }

    /** The value for the system property powertuner.treasureEndpoint. */
    public String getEndpoint() {
        return base();
    }

    /** All events received, per "database.table", in arrival order (copies). */
    public Map<String, List<JsonObject>> getEvents() {
        synchronized (lock) {
            Map<String, List<JsonObject>> out = new LinkedHashMap<>();
            for (Map.Entry<String, List<JsonObject>> e : events.entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : e.getValue()) list.add(o.deepCopy());
                out.put(e.getKey(), list);
            }
            return out;
        }
    }

    /** The events received for one "database.table" (empty when none). */
    public List<JsonObject> getEvents(String databaseDotTable) {
        List<JsonObject> list = getEvents().get(databaseDotTable);
        return list == null ? new ArrayList<>() : list;
    }

    /** Every accepted post in arrival order. */
    public List<Post> getPosts() {
        synchronized (lock) {
            List<Post> out = new ArrayList<>();
            for (Post p : posts) out.add(new Post(p.apiKey, p.body.deepCopy(), p.timeMillis));
            return out;
        }
    }

    public void clear() {
        synchronized (lock) {
            posts.clear();
            events.clear();
        }
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/events") && !path.endsWith("/events") && !path.endsWith("/events/")) {
                sendJson(ex, 404, error("not found"));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                sendJson(ex, 405, error("method not allowed"));
                return;
            }
            String apiKey = ex.getRequestHeaders().getFirst("X-Api-Key");
            byte[] raw = body(ex);
            if (apiKey == null || apiKey.trim().isEmpty()) {
                sendJson(ex, 401, error("X-Api-Key is missing"));
                return;
            }
            JsonObject body;
            try {
                JsonElement el = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                body = el.isJsonObject() ? el.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !isEventBatch(body)) {
                sendJson(ex, 400, error("body must be {\"<database>.<table>\": [ {event}, ... ]}"));
                return;
            }
            int count = 0;
            synchronized (lock) {
                posts.add(new Post(apiKey, body, System.currentTimeMillis()));
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    List<JsonObject> list = events.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                    for (JsonElement ev : e.getValue().getAsJsonArray()) {
                        list.add(ev.getAsJsonObject());
                        count++;
                    }
                }
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("status", "ok");
            ok.addProperty("received", count);
            sendJson(ex, 200, GSON.toJson(ok));
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        }
    }

    private static boolean isEventBatch(JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().isEmpty() || !e.getValue().isJsonArray()) return false;
            for (JsonElement ev : e.getValue().getAsJsonArray()) {
                if (!ev.isJsonObject()) return false;
            }
        }
        return true;
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return GSON.toJson(o);
    }

    public static void main(String[] args) throws Exception {
        requireArgs(args, 1, "usage: TreasureReceiver <port>");
        TreasureReceiver s = new TreasureReceiver().start(Integer.parseInt(args[0]));
        serve(s, "treasure data stand-in on " + s.getEndpoint() + "  (-D" + ENDPOINT_PROPERTY + "=" + s.getEndpoint() + ")");
    }
}
