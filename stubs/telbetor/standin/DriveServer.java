/*
 * STAND-IN for the Google Drive v3 REST server behind the served Drive client
 * (com.google.api.services.drive.Drive), which these machines cannot reach. A small working
 * replacement of only the calls General/DriveHelper.kt makes on the app-data folder, worked out
 * from that file and from the requests the served client sends; it is not Google's code and covers
 * no more of Drive than that.
 *
 * Point the app at it with the system property
 *     powertuner.driveRootUrl = http://127.0.0.1:<port>/
 * (see getRootUrl(); DriveHelper passes it to Drive.Builder.setRootUrl).
 *
 * Requests answered (every one needs "Authorization: Bearer <token>", see below; files are kept in
 * memory with id, name, mimeType, parents, modifiedTime and content):
 *   GET    /drive/v3/files?spaces=appDataFolder&q=..&fields=..   searchFilesByWordInFileName:
 *            q is DriveHelper's one query,
 *              (name contains '<a>' or name contains '<b>') and mimeType = '<type>'
 *            (name contains: a case-insensitive prefix match, as Drive does for names), fields
 *            its "nextPageToken, files(id, name, modifiedTime)"; every match comes in one page.
 *   POST   /drive/v3/files                              createFile: metadata only (JSON body)
 *   GET    /download/drive/v3/files/<id>?alt=media      readFile: the content
 *   PATCH  /upload/drive/v3/files/<id>?uploadType=resumable   writeFile: opens an upload session
 *            for new metadata and content (POST /upload/drive/v3/files?uploadType=resumable does
 *            the same for a new file), answered with its Location;
 *   PUT    <that Location>                              the content (Content-Range bytes a-b/total,
 *            answered 308 + Range until complete, then the file)
 *   DELETE /drive/v3/files/<id>                         deleteFile (204)
 * A POST carrying "X-HTTP-Method-Override: PATCH" is taken as PATCH (the client does this, its
 * transport having no PATCH). Request bodies with "Content-Encoding: gzip" are unpacked. Other
 * queries, field masks and spaces give 400; errors come as Drive's
 * {"error":{"code":..,"message":..,"errors":[..]}}: 404 notFound for an unknown id or path,
 * 401 authError for a missing or wrong token.
 *
 * Token: by default the one the sign-in stand-in hands out (stubs/com/google/android/gms/auth/
 * GoogleAuthUtil.java): the system property powertuner.googleToken, else
 * "powertuner-standin-drive-token". setAcceptedToken(null) (or "*" on the command line) accepts
 * any non-empty bearer token.
 *
 * Test helpers: getFiles(), getContent(id), addFile(name, mimeType, parent, content), clear().
 *
 * Run:   java -cp <gson.jar>:<classes> telbetor.standin.DriveServer <port> [token | *]
 * Tests: new DriveServer().start(0); getRootUrl(); getFiles(); stop().
 */
package telbetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer extends StandInServer {
    public static final String ROOT_URL_PROPERTY = "powertuner.driveRootUrl";
    public static final String TOKEN_PROPERTY = "powertuner.googleToken";
    public static final String DEFAULT_TOKEN = "powertuner-standin-drive-token";
    public static final String APP_DATA_FOLDER = "appDataFolder";
    public static final String ROOT_FOLDER = "root";

    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";
    private static final String DOWNLOAD = "/download/drive/v3/files/";
    private static final String LIST_FIELDS = "nextPageToken,files(id,name,modifiedTime)";
    private static final String LITERAL = "'((?:[^'\\\\]|\\\\.)*)'";
    /** DriveHelper's query: (name contains 'a' or name contains 'b') and mimeType = 't'. */
    private static final Pattern QUERY = Pattern.compile("\\s*\\(\\s*name\\s+contains\\s+" + LITERAL
            + "\\s+or\\s+name\\s+contains\\s+" + LITERAL + "\\s*\\)\\s+and\\s+mimeType\\s*=\\s*" + LITERAL + "\\s*");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (?:(\\d+)-\\d+|\\*)/(\\d+|\\*)");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** A stored file (a copy when handed out). */
    public static final class StoredFile {
        public final String id;
        public String name;
        public String mimeType;
        public List<String> parents;
        public Instant modifiedTime;
        public byte[] content;

        StoredFile(String id) {
            this.id = id;
        }

        StoredFile copy() {
            StoredFile f = new StoredFile(id);
            f.name = name;
            f.mimeType = mimeType;
            f.parents = new ArrayList<>(parents);
            f.modifiedTime = modifiedTime;
            f.content = content.clone();
            return f;
        }

        /** Drive's default fields of a file: kind, id, name, mimeType. */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("kind", "drive#file");
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("mimeType", mimeType);
            return o;
        }

        @Override
        public String toString() {
            return "StoredFile{" + id + ", " + name + ", " + parents + ", " + content.length + " bytes}";
        }
    }

    /** A resumable upload in progress. */
    private static final class Session {
        final String fileId; // null: create
        final JsonObject metadata;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Session(String fileId, JsonObject metadata) {
            this.fileId = fileId;
            this.metadata = metadata;
        }
    }

    /** A request answered with a Drive error. */
    private static final class DriveError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason;

        DriveError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>(); // guards itself and sessions
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private volatile String acceptedToken = System.getProperty(TOKEN_PROPERTY, DEFAULT_TOKEN);

    public DriveServer start(int port) throws IOException {
        listen(port);
        return this;
    }

    /** The value for the system property powertuner.driveRootUrl. */
    public String getRootUrl() {
        return base() + "/";
    }

    /** The bearer token to accept; null accepts any non-empty token. */
    public void setAcceptedToken(String token) {
        acceptedToken = token;
    }

    /** Copies of the stored files, in creation order. */
    public List<StoredFile> getFiles() {
        synchronized (files) {
            List<StoredFile> out = new ArrayList<>();
            for (StoredFile f : files.values()) out.add(f.copy());
            return out;
        }
    }

    /** The content of a stored file, or null when there is no such file. */
    public byte[] getContent(String id) {
        synchronized (files) {
            StoredFile f = files.get(id);
            return f == null ? null : f.content.clone();
        }
    }

    /** Stores a file as if a client had uploaded it (parent "appDataFolder" or "root"); returns its id. */
    public String addFile(String name, String mimeType, String parent, byte[] content) {
        JsonObject meta = new JsonObject();
        meta.addProperty("name", name);
        if (mimeType != null) meta.addProperty("mimeType", mimeType);
        JsonArray parents = new JsonArray();
        parents.add(parent == null ? ROOT_FOLDER : parent);
        meta.add("parents", parents);
        synchronized (files) {
            return create(meta, content == null ? new byte[0] : content.clone()).id;
        }
    }

    public void clear() {
        synchronized (files) {
            files.clear();
            sessions.clear();
        }
    }

    // ---------------------------------------------------------------- requests

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null && !override.isEmpty()) {
                method = override.toUpperCase(Locale.ROOT);
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex);
            byte[] body = body(ex);
            checkAuth(ex);
            String id = path.startsWith(FILES + "/") ? path.substring(FILES.length() + 1)
                    : path.startsWith(UPLOAD + "/") ? path.substring(UPLOAD.length() + 1)
                    : path.startsWith(DOWNLOAD) ? path.substring(DOWNLOAD.length()) : null;
            String route = method + " " + (id == null ? path : path.substring(0, path.length() - id.length()));
            switch (route) {
                case "GET " + FILES:
                    sendJson(ex, 200, list(query));
                    break;
                case "POST " + FILES:
                    synchronized (files) {
                        sendJson(ex, 200, create(json(body), new byte[0]).toJson());
                    }
                    break;
                case "DELETE " + FILES + "/":
                    synchronized (files) {
                        if (files.remove(id) == null) throw notFound(id);
                    }
                    send(ex, 204, null, (byte[]) null);
                    break;
                case "GET " + DOWNLOAD:
                    if (!"media".equals(query.get("alt"))) throw new DriveError(400, "invalid", "Invalid Value");
                    StoredFile f = file(id);
                    send(ex, 200, f.mimeType, f.content);
                    break;
                case "POST " + UPLOAD:
                case "PATCH " + UPLOAD + "/":
                    openSession(ex, id, query, json(body));
                    break;
                case "PUT " + UPLOAD:
                case "PUT " + UPLOAD + "/":
                    upload(ex, query.get("upload_id"), body);
                    break;
                default:
                    throw new DriveError(404, "notFound", "Not Found");
            }
        } catch (DriveError e) {
            sendError(ex, e);
        } catch (RuntimeException e) {
            sendError(ex, new DriveError(500, "backendError", String.valueOf(e)));
        }
    }

    private void checkAuth(HttpExchange ex) throws DriveError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        String accepted = acceptedToken;
        if (token.isEmpty() || (accepted != null && !accepted.equals(token))) {
            throw new DriveError(401, "authError", "Invalid Credentials");
        }
    }

    /** DriveHelper's search: its one query and field mask, in the app-data folder. */
    private JsonObject list(Map<String, String> query) throws DriveError {
        if (!APP_DATA_FOLDER.equals(query.get("spaces"))) throw invalid("spaces");
        if (!LIST_FIELDS.equals(query.getOrDefault("fields", "").replace(" ", ""))) throw invalid("fields");
        Matcher q = QUERY.matcher(query.getOrDefault("q", ""));
        if (!q.matches()) throw invalid("q");
        String a = literal(q.group(1)).toLowerCase(Locale.ROOT);
        String b = literal(q.group(2)).toLowerCase(Locale.ROOT);
        String mimeType = literal(q.group(3));
        JsonArray out = new JsonArray();
        synchronized (files) {
            for (StoredFile f : files.values()) {
                String name = f.name.toLowerCase(Locale.ROOT);
                if (f.parents.contains(APP_DATA_FOLDER) && f.mimeType.equals(mimeType)
                        && (name.startsWith(a) || name.startsWith(b))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", f.id);
                    o.addProperty("name", f.name);
                    o.addProperty("modifiedTime", RFC3339.format(f.modifiedTime));
                    out.add(o);
                }
            }
        }
        JsonObject list = new JsonObject();
        list.add("files", out);
        return list;
    }

    /** A query string literal's value (\' and \\ unescaped). */
    private static String literal(String quoted) {
        return quoted.replaceAll("\\\\(.)", "$1");
    }

    /** Stores a new file from its metadata (name, mimeType, parents); call holding files. */
    private StoredFile create(JsonObject meta, byte[] content) {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StoredFile f = new StoredFile("1" + Base64.getUrlEncoder().withoutPadding().encodeToString(b));
        f.name = "Untitled";
        f.mimeType = "application/octet-stream";
        f.parents = new ArrayList<>();
        if (meta.has("parents")) {
            for (JsonElement p : meta.getAsJsonArray("parents")) f.parents.add(p.getAsString());
        }
        if (f.parents.isEmpty()) f.parents.add(ROOT_FOLDER);
        update(f, meta, content);
        files.put(f.id, f);
        return f;
    }

    /** Sets name and mimeType from the metadata, the content, and modifiedTime to now. */
    private static void update(StoredFile f, JsonObject meta, byte[] content) {
        if (meta.has("name")) f.name = meta.get("name").getAsString();
        if (meta.has("mimeType")) f.mimeType = meta.get("mimeType").getAsString();
        f.content = content;
        f.modifiedTime = Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }

    private StoredFile file(String id) throws DriveError {
        synchronized (files) {
            StoredFile f = files.get(id);
            if (f == null) throw notFound(id);
            return f.copy();
        }
    }

    /** Opens a resumable upload for a new file (id null) or the file id; its Location takes the content. */
    private void openSession(HttpExchange ex, String id, Map<String, String> query, JsonObject meta)
            throws IOException, DriveError {
        if (!"resumable".equals(query.get("uploadType"))) throw invalid("uploadType");
        String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
        if (id == null && !meta.has("mimeType") && type != null) meta.addProperty("mimeType", type);
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String sid = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        synchronized (files) {
            if (id != null && !files.containsKey(id)) throw notFound(id);
            sessions.put(sid, new Session(id, meta));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        ex.getResponseHeaders().set("Location", "http://" + (host != null ? host : "127.0.0.1:" + getPort())
                + ex.getRequestURI().getRawPath() + "?uploadType=resumable&upload_id=" + sid);
        send(ex, 200, null, (byte[]) null);
    }

    /** A PUT of (part of) a session's content: 308 with the Range held until all is in, then the file. */
    private void upload(HttpExchange ex, String sid, byte[] body) throws IOException, DriveError {
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = CONTENT_RANGE.matcher(range == null ? "" : range.trim());
        if (range != null && !m.matches()) throw new DriveError(400, "invalid", "Invalid Content-Range");
        JsonObject result = null;
        long have;
        synchronized (files) {
            Session s = sessions.get(sid);
            if (s == null) throw new DriveError(404, "notFound", "Upload session not found");
            if (range == null || m.group(1) != null) {
                if (range != null && Long.parseLong(m.group(1)) != s.received.size()) {
                    throw new DriveError(400, "invalid", "Content-Range does not continue the upload");
                }
                s.received.write(body, 0, body.length);
            }
            have = s.received.size();
            long total = range == null ? have : "*".equals(m.group(2)) ? -1 : Long.parseLong(m.group(2));
            if (total >= 0 && have >= total) {
                sessions.remove(sid);
                byte[] content = s.received.toByteArray();
                StoredFile f = s.fileId == null ? create(s.metadata, content) : files.get(s.fileId);
                if (f == null) throw notFound(s.fileId);
                if (s.fileId != null) update(f, s.metadata, content);
                result = f.toJson();
            }
        }
        if (result != null) {
            sendJson(ex, 200, result);
            return;
        }
        if (have > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (have - 1));
        send(ex, 308, null, (byte[]) null);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject json(byte[] body) throws DriveError {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new DriveError(400, "parseError", "Parse Error");
        }
    }

    private static DriveError notFound(String id) {
        return new DriveError(404, "notFound", "File not found: " + id + ".");
    }

    private static DriveError invalid(String parameter) {
        return new DriveError(400, "invalid", "Invalid Value: " + parameter);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        sendJson(ex, status, body.toString());
    }

    private static void sendError(HttpExchange ex, DriveError e) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", e.reason);
        item.addProperty("message", e.getMessage());
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject err = new JsonObject();
        err.addProperty("code", e.code);
        err.addProperty("message", e.getMessage());
        err.add("errors", errors);
        JsonObject root = new JsonObject();
        root.add("error", err);
        sendJson(ex, e.code, root);
    }

    public static void main(String[] args) throws Exception {
        requireArgs(args, 1, "usage: DriveServer <port> [token | *]");
        DriveServer s = new DriveServer();
        if (args.length > 1) s.setAcceptedToken("*".equals(args[1]) ? null : args[1]);
        s.start(Integer.parseInt(args[0]));
        serve(s, "drive stand-in on " + s.getRootUrl() + "  (-D" + ROOT_URL_PROPERTY + "=" + s.getRootUrl() + ")");
    }
}
