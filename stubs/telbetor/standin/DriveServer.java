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
 * memory with id, name, mimeType, parents, createdTime, modifiedTime, size and content):
 *   GET    /drive/v3/files?spaces=..&q=..&fields=..&pageSize=..&pageToken=..   files.list
 *   POST   /drive/v3/files                         files.create, metadata only (JSON body)
 *   GET    /drive/v3/files/<id>                    files.get (metadata)
 *   GET    /download/drive/v3/files/<id>?alt=media files.get(..).executeMedia*(), content download
 *                                                  (also answered on /drive/v3/files/<id>?alt=media)
 *   PATCH  /drive/v3/files/<id>                    files.update, metadata only
 *   DELETE /drive/v3/files/<id>                    files.delete (204)
 *   POST   /upload/drive/v3/files?uploadType=multipart|media|resumable        create with content
 *   PATCH  /upload/drive/v3/files/<id>?uploadType=multipart|media|resumable   update with content
 *   PUT    <the Location of a resumable session>   the content (Content-Range bytes a-b/total,
 *                                                  answered 308 + Range until complete)
 * A POST carrying "X-HTTP-Method-Override: PATCH" is taken as PATCH (the client does this when its
 * transport has no PATCH). Request bodies with "Content-Encoding: gzip" are unpacked.
 *
 * spaces: "appDataFolder" lists the files whose parents hold "appDataFolder", "drive" (the default)
 * the others. q: terms joined by and / or / not and parentheses:
 *   name = '..', name != '..', name contains '..' (a case-insensitive prefix match, as Drive does
 *   for names), mimeType = / != / contains '..', '<id or appDataFolder>' in parents,
 *   trashed = true|false (nothing is ever trashed), modifiedTime / createdTime  = != < <= > >= '<RFC 3339>'.
 * Anything else gives 400 "Invalid Value". fields: a Drive field mask ("nextPageToken,
 * files(id,name,modifiedTime)", "id", "*"); without one a file shows kind, id, name, mimeType and
 * a list kind, incompleteSearch, files(kind, id, name, mimeType), as Drive's defaults.
 * Errors come as Drive's {"error":{"code":..,"message":..,"errors":[..]}}: 404 notFound for an
 * unknown id, 401 authError for a missing or wrong token.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    public static final String ROOT_URL_PROPERTY = "powertuner.driveRootUrl";
    public static final String TOKEN_PROPERTY = "powertuner.googleToken";
    public static final String DEFAULT_TOKEN = "powertuner-standin-drive-token";
    public static final String APP_DATA_FOLDER = "appDataFolder";
    public static final String ROOT_FOLDER = "root";

    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD_FILES = "/upload/drive/v3/files";
    private static final String DOWNLOAD_FILES = "/download/drive/v3/files";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A stored file (a copy when handed out). */
    public static final class StoredFile {
        public final String id;
        public String name;
        public String mimeType;
        public List<String> parents;
        public Instant createdTime;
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
            f.createdTime = createdTime;
            f.modifiedTime = modifiedTime;
            f.content = content == null ? null : content.clone();
            return f;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("kind", "drive#file");
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("mimeType", mimeType);
            JsonArray p = new JsonArray();
            for (String s : parents) p.add(s);
            o.add("parents", p);
            o.addProperty("createdTime", rfc3339(createdTime));
            o.addProperty("modifiedTime", rfc3339(modifiedTime));
            o.addProperty("size", String.valueOf(content == null ? 0 : content.length));
            o.addProperty("trashed", false);
            JsonArray spaces = new JsonArray();
            spaces.add(parents.contains(APP_DATA_FOLDER) ? APP_DATA_FOLDER : "drive");
            o.add("spaces", spaces);
            return o;
        }

        @Override
        public String toString() {
            return "StoredFile{" + id + ", " + name + ", " + parents + ", " + (content == null ? 0 : content.length) + " bytes}";
        }
    }

    /** A resumable upload in progress. */
    private static final class Session {
        final String fileId; // null: create
        final JsonObject metadata;
        final String contentType;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Session(String fileId, JsonObject metadata, String contentType) {
            this.fileId = fileId;
            this.metadata = metadata;
            this.contentType = contentType;
        }
    }

    /** A request answered with an HTTP error. */
    private static final class DriveError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason;
        final String location;

        DriveError(int code, String reason, String message, String location) {
            super(message);
            this.code = code;
            this.reason = reason;
            this.location = location;
        }
    }

    private final Object lock = new Object();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private volatile String acceptedToken = System.getProperty(TOKEN_PROPERTY, DEFAULT_TOKEN);
    private HttpServer server;
    private ExecutorService executor;

    public synchronized DriveServer start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DriveServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized int getPort() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** The value for the system property powertuner.driveRootUrl. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The bearer token to accept; null accepts any non-empty token. */
    public void setAcceptedToken(String token) {
        acceptedToken = token;
    }

    /** Copies of the stored files, in creation order. */
    public List<StoredFile> getFiles() {
        synchronized (lock) {
            List<StoredFile> out = new ArrayList<>();
            for (StoredFile f : files.values()) out.add(f.copy());
            return out;
        }
    }

    /** The content of a stored file, or null when there is no such file. */
    public byte[] getContent(String id) {
        synchronized (lock) {
            StoredFile f = files.get(id);
            return f == null ? null : (f.content == null ? new byte[0] : f.content.clone());
        }
    }

    /** Stores a file as if a client had uploaded it (parent "appDataFolder" or "root"); returns its id. */
    public String addFile(String name, String mimeType, String parent, byte[] content) {
        synchronized (lock) {
            StoredFile f = newFile();
            f.name = name;
            f.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
            f.parents = new ArrayList<>(Collections.singletonList(parent == null ? ROOT_FOLDER : parent));
            f.content = content == null ? new byte[0] : content.clone();
            return f.id;
        }
    }

    public void clear() {
        synchronized (lock) {
            files.clear();
            sessions.clear();
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null && !override.isEmpty()) {
                method = override.toUpperCase(Locale.ROOT);
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            checkAuth(ex);

            if (path.equals(FILES) || path.equals(FILES + "/")) {
                if ("GET".equals(method)) {
                    sendJson(ex, 200, list(query));
                } else if ("POST".equals(method)) {
                    JsonObject meta = jsonBody(readBody(ex));
                    sendJson(ex, 200, fields(store(null, meta, null, null), query.get("fields"), false));
                } else {
                    throw methodNotAllowed();
                }
            } else if (path.startsWith(FILES + "/")) {
                String id = path.substring(FILES.length() + 1);
                if ("GET".equals(method)) {
                    StoredFile f = get(id);
                    if ("media".equals(query.get("alt"))) {
                        sendMedia(ex, f);
                    } else {
                        sendJson(ex, 200, fields(f.toJson(), query.get("fields"), false));
                    }
                } else if ("PATCH".equals(method)) {
                    JsonObject meta = jsonBody(readBody(ex));
                    sendJson(ex, 200, fields(store(id, meta, null, query), query.get("fields"), false));
                } else if ("DELETE".equals(method)) {
                    synchronized (lock) {
                        if (files.remove(id) == null) throw notFound(id);
                    }
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                } else {
                    throw methodNotAllowed();
                }
            } else if (path.startsWith(DOWNLOAD_FILES + "/")) {
                // the served client sends files.get(..).executeMedia*() here
                String id = path.substring(DOWNLOAD_FILES.length() + 1);
                if (!"GET".equals(method)) throw methodNotAllowed();
                if (!"media".equals(query.get("alt"))) throw new DriveError(400, "invalid", "Invalid Value", "alt");
                sendMedia(ex, get(id));
            } else if (path.equals(UPLOAD_FILES) || path.startsWith(UPLOAD_FILES + "/")) {
                String id = path.length() > UPLOAD_FILES.length() + 1 ? path.substring(UPLOAD_FILES.length() + 1) : null;
                upload(ex, method, id, query);
            } else {
                throw new DriveError(404, "notFound", "Not Found", null);
            }
        } catch (DriveError e) {
            sendError(ex, e);
        } catch (RuntimeException e) {
            sendError(ex, new DriveError(500, "backendError", String.valueOf(e), null));
        }
    }

    private void checkAuth(HttpExchange ex) throws DriveError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = null;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = auth.substring(7).trim();
        }
        String accepted = acceptedToken;
        if (token == null || token.isEmpty() || (accepted != null && !accepted.equals(token))) {
            throw new DriveError(401, "authError", "Invalid Credentials", "Authorization");
        }
    }

    // ---------------------------------------------------------------- files

    private StoredFile newFile() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StoredFile f = new StoredFile("1" + Base64.getUrlEncoder().withoutPadding().encodeToString(b));
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        f.createdTime = now;
        f.modifiedTime = now;
        f.parents = new ArrayList<>();
        f.mimeType = "application/octet-stream";
        f.name = "Untitled";
        files.put(f.id, f);
        return f;
    }

    private StoredFile get(String id) throws DriveError {
        synchronized (lock) {
            StoredFile f = files.get(id);
            if (f == null) throw notFound(id);
            return f.copy();
        }
    }

    /**
     * Creates (id null) or updates a file from metadata and, when given, content. Returns its
     * full JSON.
     */
    private JsonObject store(String id, JsonObject meta, byte[] content, Map<String, String> query) throws DriveError {
        synchronized (lock) {
            StoredFile f;
            if (id == null) {
                List<String> parents = new ArrayList<>();
                if (meta.has("parents") && meta.get("parents").isJsonArray()) {
                    for (JsonElement p : meta.getAsJsonArray("parents")) parents.add(p.getAsString());
                }
                for (String p : parents) checkParent(p);
                f = newFile();
                f.parents = parents.isEmpty() ? new ArrayList<>(Collections.singletonList(ROOT_FOLDER)) : parents;
                f.content = new byte[0];
            } else {
                f = files.get(id);
                if (f == null) throw notFound(id);
                if (meta.has("parents")) {
                    throw new DriveError(403, "fieldNotWritable",
                            "The resource body includes fields which are not directly writable.", null);
                }
                if (query != null) {
                    String add = query.get("addParents");
                    String remove = query.get("removeParents");
                    if (remove != null) f.parents.removeAll(Arrays.asList(remove.split(",")));
                    if (add != null) {
                        for (String p : add.split(",")) {
                            checkParent(p);
                            if (!f.parents.contains(p)) f.parents.add(p);
                        }
                    }
                }
                f.modifiedTime = Instant.now().truncatedTo(ChronoUnit.MILLIS);
            }
            if (meta.has("name") && !meta.get("name").isJsonNull()) f.name = meta.get("name").getAsString();
            if (meta.has("mimeType") && !meta.get("mimeType").isJsonNull()) f.mimeType = meta.get("mimeType").getAsString();
            if (meta.has("modifiedTime") && !meta.get("modifiedTime").isJsonNull()) {
                f.modifiedTime = parseTime(meta.get("modifiedTime").getAsString(), "modifiedTime");
            }
            if (content != null) f.content = content;
            return f.toJson();
        }
    }

    private void checkParent(String p) throws DriveError {
        if (APP_DATA_FOLDER.equals(p) || ROOT_FOLDER.equals(p)) return;
        StoredFile parent = files.get(p);
        if (parent == null || !"application/vnd.google-apps.folder".equals(parent.mimeType)) {
            throw new DriveError(404, "notFound", "File not found: " + p + ".", "fileId");
        }
    }

    private JsonObject list(Map<String, String> query) throws DriveError {
        String spacesParam = query.getOrDefault("spaces", "drive");
        boolean appData = false;
        boolean drive = false;
        for (String s : spacesParam.split(",")) {
            s = s.trim();
            if (APP_DATA_FOLDER.equals(s)) appData = true;
            else if ("drive".equals(s)) drive = true;
            else throw new DriveError(400, "invalid", "Invalid Value", "spaces");
        }
        Query q = null;
        String qs = query.get("q");
        if (qs != null && !qs.trim().isEmpty()) q = new QueryParser(qs).parse();
        int pageSize = 100;
        if (query.containsKey("pageSize")) {
            try {
                pageSize = Integer.parseInt(query.get("pageSize"));
            } catch (NumberFormatException e) {
                throw new DriveError(400, "invalid", "Invalid Value", "pageSize");
            }
            if (pageSize < 1 || pageSize > 1000) throw new DriveError(400, "invalid", "Invalid Value", "pageSize");
        }
        int offset = 0;
        if (query.containsKey("pageToken")) {
            try {
                offset = Integer.parseInt(query.get("pageToken"));
            } catch (NumberFormatException e) {
                throw new DriveError(400, "invalid", "Invalid Value", "pageToken");
            }
        }
        List<StoredFile> matched = new ArrayList<>();
        synchronized (lock) {
            for (StoredFile f : files.values()) {
                boolean inAppData = f.parents.contains(APP_DATA_FOLDER);
                if (inAppData ? !appData : !drive) continue;
                if (q != null && !q.matches(f)) continue;
                matched.add(f.copy());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#fileList");
        out.addProperty("incompleteSearch", false);
        JsonArray arr = new JsonArray();
        for (int i = offset; i < matched.size() && i < offset + pageSize; i++) arr.add(matched.get(i).toJson());
        if (offset + pageSize < matched.size()) out.addProperty("nextPageToken", String.valueOf(offset + pageSize));
        out.add("files", arr);
        return fields(out, query.get("fields"), true);
    }

    // ---------------------------------------------------------------- uploads

    private void upload(HttpExchange ex, String method, String id, Map<String, String> query) throws IOException, DriveError {
        String uploadType = query.get("uploadType");
        String uploadId = query.get("upload_id");
        if (uploadId != null && "PUT".equals(method)) {
            resumableChunk(ex, uploadId);
            return;
        }
        boolean create = id == null;
        if (create ? !"POST".equals(method) : !"PATCH".equals(method)) throw methodNotAllowed();
        if (!create) get(id); // 404 early
        byte[] body = readBody(ex);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if ("multipart".equals(uploadType)) {
            Multipart mp = Multipart.parse(contentType, body);
            JsonObject meta = jsonBody(mp.metadata);
            if (!meta.has("mimeType") && mp.contentType != null) meta.addProperty("mimeType", mp.contentType);
            sendJson(ex, 200, fields(store(id, meta, mp.content, query), query.get("fields"), false));
        } else if ("media".equals(uploadType)) {
            JsonObject meta = new JsonObject();
            if (create && contentType != null) meta.addProperty("mimeType", contentType);
            sendJson(ex, 200, fields(store(id, meta, body, query), query.get("fields"), false));
        } else if ("resumable".equals(uploadType)) {
            JsonObject meta = jsonBody(body);
            String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            if (!meta.has("mimeType") && type != null && create) meta.addProperty("mimeType", type);
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            String sid = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
            synchronized (lock) {
                sessions.put(sid, new Session(id, meta, type));
            }
            Map<String, String> keep = new LinkedHashMap<>(query);
            keep.put("upload_id", sid);
            StringBuilder loc = new StringBuilder("http://");
            String host = ex.getRequestHeaders().getFirst("Host");
            loc.append(host != null ? host : "127.0.0.1:" + getPort()).append(ex.getRequestURI().getRawPath()).append('?');
            boolean first = true;
            for (Map.Entry<String, String> e : keep.entrySet()) {
                if (!first) loc.append('&');
                first = false;
                loc.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            }
            ex.getResponseHeaders().set("Location", loc.toString());
            ex.getResponseHeaders().set("X-GUploader-UploadID", sid);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else {
            throw new DriveError(400, "invalid", "Invalid Value", "uploadType");
        }
    }

    private void resumableChunk(HttpExchange ex, String sid) throws IOException, DriveError {
        byte[] body = readBody(ex);
        Session s;
        synchronized (lock) {
            s = sessions.get(sid);
        }
        if (s == null) throw new DriveError(404, "notFound", "Upload session not found", "upload_id");
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        long total = -1;
        if (range != null) {
            // "bytes a-b/total", "bytes a-b/*" or "bytes */total"
            String r = range.trim();
            if (!r.startsWith("bytes ")) throw new DriveError(400, "invalid", "Invalid Content-Range", null);
            r = r.substring(6);
            int slash = r.indexOf('/');
            String span = slash < 0 ? r : r.substring(0, slash);
            String tot = slash < 0 ? "*" : r.substring(slash + 1);
            if (!"*".equals(tot)) total = Long.parseLong(tot.trim());
            if (!"*".equals(span.trim())) {
                long start = Long.parseLong(span.substring(0, span.indexOf('-')).trim());
                synchronized (lock) {
                    if (start != s.received.size()) {
                        throw new DriveError(400, "invalid", "Content-Range does not continue the upload", null);
                    }
                    s.received.write(body, 0, body.length);
                }
            }
        } else {
            synchronized (lock) {
                s.received.write(body, 0, body.length);
            }
            total = s.received.size();
        }
        long have;
        synchronized (lock) {
            have = s.received.size();
        }
        if (total >= 0 && have >= total) {
            JsonObject result;
            synchronized (lock) {
                sessions.remove(sid);
                result = store(s.fileId, s.metadata, s.received.toByteArray(), null);
            }
            sendJson(ex, 200, fields(result, null, false));
        } else {
            if (have > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (have - 1));
            ex.sendResponseHeaders(308, -1);
            ex.close();
        }
    }

    /** A multipart/related body: the JSON metadata part and the content part. */
    private static final class Multipart {
        byte[] metadata = new byte[0];
        byte[] content = new byte[0];
        String contentType;

        static Multipart parse(String contentType, byte[] body) throws DriveError {
            String boundary = null;
            if (contentType != null) {
                for (String p : contentType.split(";")) {
                    p = p.trim();
                    if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                        boundary = p.substring(9).trim();
                        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                            boundary = boundary.substring(1, boundary.length() - 1);
                        }
                    }
                }
            }
            if (boundary == null) throw new DriveError(400, "badContent", "Missing multipart boundary", null);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<byte[]> parts = new ArrayList<>();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                else if (end >= 1 && body[end - 1] == '\n') end -= 1;
                parts.add(Arrays.copyOfRange(body, start, end));
                pos = next;
            }
            if (parts.size() != 2) throw new DriveError(400, "badContent", "Expected a metadata part and a media part", null);
            Multipart m = new Multipart();
            String[] ct = new String[1];
            m.metadata = partBody(parts.get(0), ct);
            m.content = partBody(parts.get(1), ct);
            m.contentType = ct[0];
            return m;
        }

        private static byte[] partBody(byte[] part, String[] contentTypeOut) {
            int i = 0;
            // skip the line end after the delimiter
            if (i < part.length && part[i] == '\r') i++;
            if (i < part.length && part[i] == '\n') i++;
            int headersEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            int bodyStart;
            String headers;
            if (headersEnd >= 0) {
                headers = new String(part, i, headersEnd - i, StandardCharsets.ISO_8859_1);
                bodyStart = headersEnd + 4;
            } else if (part.length >= i + 2 && part[i] == '\r' && part[i + 1] == '\n') {
                headers = "";
                bodyStart = i + 2;
            } else {
                headers = "";
                bodyStart = i;
            }
            contentTypeOut[0] = null;
            for (String h : headers.split("\r\n")) {
                int c = h.indexOf(':');
                if (c > 0 && h.substring(0, c).trim().equalsIgnoreCase("content-type")) {
                    contentTypeOut[0] = h.substring(c + 1).trim();
                }
            }
            return Arrays.copyOfRange(part, bodyStart, part.length);
        }
    }

    // ---------------------------------------------------------------- query language

    private interface Query {
        boolean matches(StoredFile f);
    }

    private static final class QueryParser {
        private final String s;
        private int pos;

        QueryParser(String s) {
            this.s = s;
        }

        Query parse() throws DriveError {
            Query q = or();
            skip();
            if (pos != s.length()) throw invalid();
            return q;
        }

        private Query or() throws DriveError {
            Query left = and();
            while (keyword("or")) {
                Query a = left;
                Query b = and();
                left = f -> a.matches(f) || b.matches(f);
            }
            return left;
        }

        private Query and() throws DriveError {
            Query left = unary();
            while (keyword("and")) {
                Query a = left;
                Query b = unary();
                left = f -> a.matches(f) && b.matches(f);
            }
            return left;
        }

        private Query unary() throws DriveError {
            skip();
            if (keyword("not")) {
                Query q = unary();
                return f -> !q.matches(f);
            }
            if (peek() == '(') {
                pos++;
                Query q = or();
                skip();
                if (peek() != ')') throw invalid();
                pos++;
                return q;
            }
            if (peek() == '\'') {
                String value = string();
                if (!keyword("in")) throw invalid();
                String field = word();
                if (!"parents".equals(field)) throw invalid();
                return f -> f.parents.contains(value);
            }
            String field = word();
            String op = operator();
            skip();
            switch (field) {
                case "name":
                case "mimeType": {
                    String value = string();
                    boolean name = "name".equals(field);
                    switch (op) {
                        case "=":
                            return f -> value.equals(name ? f.name : f.mimeType);
                        case "!=":
                            return f -> !value.equals(name ? f.name : f.mimeType);
                        case "contains":
                            if (name) {
                                String v = value.toLowerCase(Locale.ROOT);
                                return f -> f.name.toLowerCase(Locale.ROOT).startsWith(v);
                            }
                            return f -> f.mimeType.contains(value);
                        default:
                            throw invalid();
                    }
                }
                case "trashed": {
                    String w = word();
                    if (!"true".equals(w) && !"false".equals(w)) throw invalid();
                    boolean wanted = Boolean.parseBoolean(w);
                    if ("=".equals(op)) return f -> !wanted;
                    if ("!=".equals(op)) return f -> wanted;
                    throw invalid();
                }
                case "modifiedTime":
                case "createdTime": {
                    Instant t = parseTime(string(), "q");
                    boolean modified = "modifiedTime".equals(field);
                    switch (op) {
                        case "=":
                            return f -> (modified ? f.modifiedTime : f.createdTime).equals(t);
                        case "!=":
                            return f -> !(modified ? f.modifiedTime : f.createdTime).equals(t);
                        case "<":
                            return f -> (modified ? f.modifiedTime : f.createdTime).isBefore(t);
                        case "<=":
                            return f -> !(modified ? f.modifiedTime : f.createdTime).isAfter(t);
                        case ">":
                            return f -> (modified ? f.modifiedTime : f.createdTime).isAfter(t);
                        case ">=":
                            return f -> !(modified ? f.modifiedTime : f.createdTime).isBefore(t);
                        default:
                            throw invalid();
                    }
                }
                default:
                    throw invalid();
            }
        }

        private String operator() throws DriveError {
            skip();
            if (s.startsWith("!=", pos) || s.startsWith("<=", pos) || s.startsWith(">=", pos)) {
                pos += 2;
                return s.substring(pos - 2, pos);
            }
            char c = peek();
            if (c == '=' || c == '<' || c == '>') {
                pos++;
                return String.valueOf(c);
            }
            if (keyword("contains")) return "contains";
            throw invalid();
        }

        private String string() throws DriveError {
            skip();
            if (peek() != '\'') throw invalid();
            pos++;
            StringBuilder sb = new StringBuilder();
            while (pos < s.length()) {
                char c = s.charAt(pos++);
                if (c == '\\' && pos < s.length()) {
                    sb.append(s.charAt(pos++));
                } else if (c == '\'') {
                    return sb.toString();
                } else {
                    sb.append(c);
                }
            }
            throw invalid();
        }

        private String word() throws DriveError {
            skip();
            int start = pos;
            while (pos < s.length() && Character.isLetterOrDigit(s.charAt(pos))) pos++;
            if (start == pos) throw invalid();
            return s.substring(start, pos);
        }

        private boolean keyword(String k) {
            skip();
            if (s.regionMatches(true, pos, k, 0, k.length())) {
                int end = pos + k.length();
                if (end == s.length() || !Character.isLetterOrDigit(s.charAt(end))) {
                    pos = end;
                    return true;
                }
            }
            return false;
        }

        private char peek() {
            return pos < s.length() ? s.charAt(pos) : '\0';
        }

        private void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        private static DriveError invalid() {
            return new DriveError(400, "invalid", "Invalid Value", "q");
        }
    }

    // ---------------------------------------------------------------- field masks

    /** Applies a Drive field mask; null gives the defaults. */
    private static JsonObject fields(JsonObject full, String mask, boolean isList) throws DriveError {
        if (mask == null || mask.trim().isEmpty()) {
            mask = isList ? "kind,incompleteSearch,nextPageToken,files(kind,id,name,mimeType)" : "kind,id,name,mimeType";
        }
        Map<String, Object> sel = new MaskParser(mask).parse();
        return select(full, sel);
    }

    @SuppressWarnings("unchecked")
    private static JsonObject select(JsonObject obj, Map<String, Object> sel) {
        if (sel == null || sel.containsKey("*")) return obj;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Object> e : sel.entrySet()) {
            JsonElement v = obj.get(e.getKey());
            if (v == null) continue;
            Map<String, Object> sub = (Map<String, Object>) e.getValue();
            if (sub != null && v.isJsonObject()) {
                out.add(e.getKey(), select(v.getAsJsonObject(), sub));
            } else if (sub != null && v.isJsonArray()) {
                JsonArray arr = new JsonArray();
                for (JsonElement el : v.getAsJsonArray()) arr.add(el.isJsonObject() ? select(el.getAsJsonObject(), sub) : el);
                out.add(e.getKey(), arr);
            } else {
                out.add(e.getKey(), v);
            }
        }
        return out;
    }

    /** "a,b(c,d),e/f" -> {a:null, b:{c:null,d:null}, e:{f:null}} */
    private static final class MaskParser {
        private final String s;
        private int pos;

        MaskParser(String s) {
            this.s = s;
        }

        Map<String, Object> parse() throws DriveError {
            Map<String, Object> m = list();
            if (pos != s.length()) throw invalid();
            return m;
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> list() throws DriveError {
            Map<String, Object> m = new LinkedHashMap<>();
            while (true) {
                skip();
                int start = pos;
                while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '*' || s.charAt(pos) == '_' || s.charAt(pos) == '/')) pos++;
                String path = s.substring(start, pos);
                if (path.isEmpty()) throw invalid();
                skip();
                Map<String, Object> sub = null;
                if (pos < s.length() && s.charAt(pos) == '(') {
                    pos++;
                    sub = list();
                    skip();
                    if (pos >= s.length() || s.charAt(pos) != ')') throw invalid();
                    pos++;
                }
                String[] segs = path.split("/");
                Map<String, Object> target = m;
                for (int i = 0; i < segs.length - 1; i++) {
                    Object existing = target.get(segs[i]);
                    Map<String, Object> next = existing instanceof Map ? (Map<String, Object>) existing : new LinkedHashMap<>();
                    if (!(existing instanceof Map) && target.containsKey(segs[i])) next.put("*", null);
                    target.put(segs[i], next);
                    target = next;
                }
                String last = segs[segs.length - 1];
                Object existing = target.get(last);
                if (existing instanceof Map && sub != null) ((Map<String, Object>) existing).putAll(sub);
                else target.put(last, sub);
                skip();
                if (pos < s.length() && s.charAt(pos) == ',') {
                    pos++;
                    continue;
                }
                return m;
            }
        }

        private void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        private static DriveError invalid() {
            return new DriveError(400, "invalidParameter", "Invalid field selection", "fields");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static String rfc3339(Instant t) {
        return RFC3339.format(t);
    }

    private static Instant parseTime(String s, String location) throws DriveError {
        try {
            return java.time.OffsetDateTime.parse(s).toInstant();
        } catch (Exception e) {
            throw new DriveError(400, "invalid", "Invalid Value", location);
        }
    }

    private static DriveError notFound(String id) {
        return new DriveError(404, "notFound", "File not found: " + id + ".", "fileId");
    }

    private static DriveError methodNotAllowed() {
        return new DriveError(405, "httpMethodNotAllowed", "Method Not Allowed", null);
    }

    private static JsonObject jsonBody(byte[] body) throws DriveError {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement el = JsonParser.parseString(text);
            if (el.isJsonObject()) return el.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // fall through
        }
        throw new DriveError(400, "parseError", "Parse Error", null);
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
        byte[] raw = readAll(in);
        if (enc != null && enc.trim().equalsIgnoreCase("gzip") && raw.length > 0) {
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return readAll(gz);
            }
        }
        return raw;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void sendMedia(HttpExchange ex, StoredFile f) throws IOException {
        byte[] c = f.content == null ? new byte[0] : f.content;
        ex.getResponseHeaders().set("Content-Type", f.mimeType);
        ex.sendResponseHeaders(200, c.length == 0 ? -1 : c.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(c);
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void sendError(HttpExchange ex, DriveError e) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", e.reason);
        item.addProperty("message", e.getMessage());
        if (e.location != null) {
            item.addProperty("locationType", e.code == 401 ? "header" : "parameter");
            item.addProperty("location", e.location);
        }
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject err = new JsonObject();
        err.addProperty("code", e.code);
        err.addProperty("message", e.getMessage());
        err.add("errors", errors);
        JsonObject root = new JsonObject();
        root.add("error", err);
        // drain what is left of the request body before answering
        try {
            readAll(ex.getRequestBody());
        } catch (IOException ignored) {
            // nothing to drain
        }
        sendJson(ex, e.code, root);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: DriveServer <port> [token | *]");
            System.exit(2);
        }
        DriveServer s = new DriveServer();
        if (args.length > 1) s.setAcceptedToken("*".equals(args[1]) ? null : args[1]);
        s.start(Integer.parseInt(args[0]));
        System.out.println("drive stand-in on " + s.getRootUrl() + "  (-D" + ROOT_URL_PROPERTY + "=" + s.getRootUrl() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
