/*
 * Stand-in for the vehicle's communication unit (the CCU, a device on the vehicle) used for runs
 * and tests here. It is not part of the app. It answers, on a loopback port, every HTTP endpoint the
 * app calls (General/CCUCommunicationManager), keeps in memory what it is sent (Map1/Map2 settings,
 * EPS, switch mode, fuel reset, lock state, the registered ECU password, after the same RSA/AES key
 * exchange the app does), and takes what a vehicle would produce (serial, software version, SSID,
 * ECU model, monitor readings, laps, /ecu/data/ frames, initial maps, whether it has an ECU lock)
 * from a readings JSON file named at its start. Point the app at it with
 * -Dpowertuner.ccuAddress=http://127.0.0.1:PORT
 *
 * Run:   java -cp CLASSES:gson.jar telbetor.standin.CcuStandIn PORT READINGS.json   (PORT 0 = any)
 * Tests: CcuStandIn ccu = CcuStandIn.start(0, file); ... ccu.getPort() ... ccu.stop();
 */
package telbetor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CcuStandIn extends StandInServer {
    private static final int PASSWORD_FIELD_LENGTH = 20;   // the app's fixed ECU password field
    private static final int MAX_FRAME_LENGTH = 512;       // the app reads /ecu/data/ in one 512-byte read

    private final SecureRandom random = new SecureRandom();

    // What the vehicle produces (from the readings file).
    private final String serialNumber, softwareVersion, ssid, ecuModel;
    private final JsonObject monitor;          // null: no monitor
    private final JsonArray laps;
    private final Map<String, byte[]> frames = new HashMap<>();   // key: upper-case hex id
    private final boolean hasEcuLock, hasSwitch, hasFuelCounter, hasEps;
    private final int passwordRetryLimit;
    private final long passwordLockoutMillis;

    // What it has been sent (kept in memory).
    private final JsonObject[] ecuSettings = new JsonObject[2];
    private final JsonObject[] epsSettings = new JsonObject[2];
    private int swStatus;                      // monitor SW_status: 0 no switch, 1 map, 2 time
    private JsonElement fuelCons;              // monitor Accumulated_fuel_cons
    private int lockStatus;                    // 0 unlocked, 1 locked
    private String password;                   // null: none registered
    private byte[] aesKey;                     // from the last /key/ exchange
    private boolean authenticated;             // with the current aesKey
    private int failedAuths;
    private long lockoutUntil;

    private CcuStandIn(File readingsFile) throws IOException {
        JsonObject r;
        try (Reader in = Files.newBufferedReader(readingsFile.toPath(), StandardCharsets.UTF_8)) {
            r = JsonParser.parseReader(in).getAsJsonObject();
        }
        serialNumber = str(r, "serialNumber");
        softwareVersion = str(r, "softwareVersion");
        ssid = str(r, "ssid");
        ecuModel = str(r, "ecuModel");
        if (softwareVersion.length() < 19) {
            System.err.println("CCU stand-in: softwareVersion is shorter than 19 characters; the app rejects it");
        }
        monitor = r.has("monitor") ? r.getAsJsonObject("monitor").deepCopy() : null;
        hasSwitch = monitor != null && monitor.has("SW_status") && monitor.get("SW_status").getAsInt() != 0;
        swStatus = monitor != null && monitor.has("SW_status") ? monitor.get("SW_status").getAsInt() : 0;
        hasFuelCounter = monitor != null && monitor.has("Accumulated_fuel_cons");
        fuelCons = hasFuelCounter ? monitor.get("Accumulated_fuel_cons") : null;
        laps = r.has("laps") ? r.getAsJsonArray("laps").deepCopy() : new JsonArray();
        if (r.has("data")) {
            for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("data").entrySet()) {
                byte[] frame = hex(e.getValue().getAsString());
                if (frame.length > MAX_FRAME_LENGTH) {
                    throw new IOException("frame " + e.getKey() + " is longer than " + MAX_FRAME_LENGTH + " bytes");
                }
                frames.put(e.getKey().toUpperCase(Locale.ROOT), frame);
            }
        }
        JsonArray maps = r.getAsJsonArray("ecusettings");
        if (maps == null || maps.size() != 2) {
            throw new IOException("readings need \"ecusettings\": [map1, map2]");
        }
        for (int i = 0; i < 2; i++) {
            ecuSettings[i] = checkedMap(maps.get(i));
        }
        hasEps = r.has("epssettings");
        if (hasEps) {
            JsonArray eps = r.getAsJsonArray("epssettings");
            for (int i = 0; i < 2; i++) {
                epsSettings[i] = checkedEps(eps.get(i).getAsJsonObject(), i + 1);
            }
        }
        JsonElement lock = r.get("ecuLock");
        hasEcuLock = lock != null && lock.isJsonObject();
        JsonObject lk = hasEcuLock ? lock.getAsJsonObject() : new JsonObject();
        lockStatus = lk.has("locked") && lk.get("locked").getAsBoolean() ? 1 : 0;
        password = lk.has("password") && !lk.get("password").isJsonNull() ? lk.get("password").getAsString() : null;
        passwordRetryLimit = lk.has("passwordRetryLimit") ? lk.get("passwordRetryLimit").getAsInt() : 3;
        passwordLockoutMillis = 1000L * (lk.has("passwordLockoutSeconds") ? lk.get("passwordLockoutSeconds").getAsInt() : 30);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the readings in the given file. */
    public static CcuStandIn start(int port, File readings) throws IOException {
        CcuStandIn ccu = new CcuStandIn(readings);
        ccu.listen(port);
        return ccu;
    }

    /** The address the app should use (the powertuner.ccuAddress property). */
    public String getAddress() {
        return base();
    }

    /** The ECU password registered now, or null (for tests). */
    public synchronized String getRegisteredPassword() {
        return password;
    }

    public static void main(String[] args) throws Exception {
        requireArgs(args, 2, "usage: CcuStandIn PORT READINGS.json   (PORT 0 = any free port)");
        CcuStandIn ccu = start(Integer.parseInt(args[0]), new File(args[1]));
        serve(ccu, "CCU stand-in listening on " + ccu.getAddress());
    }

    // ---- HTTP ------------------------------------------------------------------------------

    @Override
    protected synchronized void handle(HttpExchange ex) throws IOException {
        int status;
        byte[] body = null;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.endsWith("/")) {
                path += "/";
            }
            String request = new String(body(ex), StandardCharsets.UTF_8);
            Reply reply;
            switch (ex.getRequestMethod() + " " + path) {
                case "GET /info/":          reply = info(); break;
                case "GET /ecu/model/":     reply = new Reply(200, ecuModel); type = "text/plain"; break;
                case "GET /ecu/settings/":  reply = getSettings(ecuSettings, "ecusettings", true); break;
                case "POST /ecu/settings/": reply = postEcuSettings(request); break;
                case "GET /eps/settings/":  reply = getSettings(epsSettings, "epssettings", hasEps); break;
                case "POST /eps/settings/": reply = postEpsSettings(request); break;
                case "GET /ecu/data/":      reply = null; break;
                case "GET /ecu/monitor/":   reply = monitor(); break;
                case "POST /ecu/switch/":   reply = postSwitch(request); break;
                case "POST /ecu/fuel/":     reply = postFuel(); break;
                case "GET /ecu/lap/":       reply = lapHistory(); break;
                case "GET /ecu/lock/":      reply = getLock(); break;
                case "POST /ecu/lock/":     reply = postLock(); break;
                case "POST /key/":          reply = postKey(request); break;
                case "POST /ecu/pass/":     reply = postPass(request); break;
                default:                    reply = new Reply(knownPath(path) ? 405 : 404, null);
            }
            if (reply == null) {   // the /ecu/data/ frame: id byte, payload, 2 trailer bytes, as read
                String id = query(ex).get("id");
                body = id == null ? null : frames.get(id.toUpperCase(Locale.ROOT));
                status = body == null ? 404 : 200;
                type = "application/octet-stream";
            } else {
                status = reply.status;
                if (reply.body != null) {
                    body = reply.body.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {   // malformed request JSON, a key that is not PKCS#1, and the like
            status = 400;
            body = null;
        }
        System.err.println("CCU stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        send(ex, status, body == null ? null : type, body);
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply json(JsonObject o) {
            return new Reply(200, new Gson().toJson(o));
        }
    }

    private static boolean knownPath(String path) {
        switch (path) {
            case "/info/": case "/ecu/model/": case "/ecu/settings/": case "/eps/settings/":
            case "/ecu/data/": case "/ecu/monitor/": case "/ecu/switch/": case "/ecu/fuel/":
            case "/ecu/lap/": case "/ecu/lock/": case "/key/": case "/ecu/pass/":
                return true;
            default:
                return false;
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    private Reply info() {
        JsonObject o = new JsonObject();
        o.addProperty("SerialNumber", serialNumber);
        o.addProperty("SoftwareVersion", softwareVersion);
        o.addProperty("SSID", ssid);
        return Reply.json(o);
    }

    private Reply getSettings(JsonObject[] maps, String key, boolean supported) {
        if (!supported) {
            return new Reply(404, null);
        }
        JsonArray a = new JsonArray();
        for (JsonObject map : maps) {
            a.add(map.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add(key, a);
        return Reply.json(o);
    }

    /** {"ecusettings":[{"index":1|2, "model", FI, IG, ...}]}: each element replaces that map. */
    private Reply postEcuSettings(String request) {
        JsonArray a = JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("ecusettings");
        JsonObject[] checked = new JsonObject[a.size()];
        for (int i = 0; i < a.size(); i++) {
            checked[i] = checkedMap(a.get(i));
            index(checked[i]);
        }
        for (JsonObject map : checked) {
            ecuSettings[index(map) - 1] = map;
        }
        return new Reply(200, null);
    }

    /** {"epssettings":[{"index":1|2, "model", "EPS":[4 ints]}]}. */
    private Reply postEpsSettings(String request) {
        if (!hasEps) {
            return new Reply(404, null);
        }
        JsonArray a = JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("epssettings");
        JsonObject[] checked = new JsonObject[a.size()];
        for (int i = 0; i < a.size(); i++) {
            JsonObject e = a.get(i).getAsJsonObject();
            checked[i] = checkedEps(e, index(e));
        }
        for (JsonObject eps : checked) {
            epsSettings[eps.get("index").getAsInt() - 1] = eps;
        }
        return new Reply(200, null);
    }

    private Reply monitor() {
        if (monitor == null) {
            return new Reply(404, null);
        }
        JsonObject o = monitor.deepCopy();
        if (o.has("SW_status")) {
            o.addProperty("SW_status", swStatus);
        }
        if (hasFuelCounter) {
            o.add("Accumulated_fuel_cons", fuelCons);
        }
        return Reply.json(o);
    }

    /** {"switch": 0 map change | 1 lap time}; read back as SW_status 1 | 2 on /ecu/monitor/. */
    private Reply postSwitch(String request) {
        if (!hasSwitch) {
            return new Reply(404, null);
        }
        int n = JsonParser.parseString(request).getAsJsonObject().get("switch").getAsInt();
        if (n != 0 && n != 1) {
            return new Reply(400, null);
        }
        swStatus = n + 1;
        return new Reply(200, null);
    }

    private Reply postFuel() {
        if (!hasFuelCounter) {
            return new Reply(404, null);
        }
        fuelCons = new com.google.gson.JsonPrimitive(0);
        return new Reply(200, null);
    }

    private Reply lapHistory() {
        JsonObject o = new JsonObject();
        o.add("LapHistory", laps.deepCopy());
        return Reply.json(o);
    }

    private Reply getLock() {
        if (!hasEcuLock) {
            return new Reply(404, null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("LockStatus", lockStatus);
        o.addProperty("PassRegistration", password != null ? 0 : 1);   // 0 registered, 1 not
        return Reply.json(o);
    }

    /** Empty body: toggles the lock; only after authentication with the registered password. */
    private Reply postLock() {
        if (!hasEcuLock) {
            return new Reply(404, null);
        }
        if (password == null || !authenticated) {
            return new Reply(403, null);
        }
        lockStatus = 1 - lockStatus;
        return lockReply();
    }

    private Reply lockReply() {
        JsonObject o = new JsonObject();
        o.addProperty("LockStatus", lockStatus);
        return Reply.json(o);
    }

    /**
     * {"key": Base64 of the app's RSA public key (PKCS#1 RSAPublicKey)}. Replies {"key": Base64 of
     * RSA/ECB/PKCS1Padding over the UTF-8 bytes of a fresh AES key written as hex text}.
     */
    private Reply postKey(String request) throws Exception {
        if (!hasEcuLock) {
            return new Reply(404, null);
        }
        String b64 = JsonParser.parseString(request).getAsJsonObject().get("key").getAsString();
        PublicKey appKey = pkcs1PublicKey(Base64.getMimeDecoder().decode(b64));
        byte[] key = new byte[32];
        random.nextBytes(key);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, appKey);
        byte[] sealed = rsa.doFinal(toHex(key).getBytes(StandardCharsets.UTF_8));
        aesKey = key;
        authenticated = false;
        JsonObject o = new JsonObject();
        o.addProperty("key", Base64.getEncoder().encodeToString(sealed));
        return Reply.json(o);
    }

    /**
     * {"Operation": 1 auth | 2 set | 3 change | 4 delete, "Code": [hex strings: 16-byte IV then
     * AES/CBC/PKCS7 ciphertext of ",b1,b2,...,b20" (the 20-byte zero-padded password)],
     * "Checksum": low 8 bits of the password's byte sum}. The older form has "Code" as the 20
     * password bytes themselves and no "Checksum". Replies {"LockStatus": 0|1}; a wrong password
     * gives 604, and the one that reaches the retry limit (and any try during the lockout) 603.
     */
    private Reply postPass(String request) throws Exception {
        if (!hasEcuLock) {
            return new Reply(404, null);
        }
        JsonObject req = JsonParser.parseString(request).getAsJsonObject();
        int op = req.get("Operation").getAsInt();
        JsonArray code = req.getAsJsonArray("Code");
        byte[] field;
        if (req.has("Checksum")) {
            if (aesKey == null) {
                return new Reply(400, null);
            }
            byte[] sealed = new byte[code.size()];
            for (int i = 0; i < sealed.length; i++) {
                sealed[i] = (byte) Integer.parseInt(code.get(i).getAsString(), 16);
            }
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");   // PKCS7 for 16-byte blocks
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(sealed, 0, 16));
            String text;
            try {
                text = new String(aes.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8);
            } catch (java.security.GeneralSecurityException e) {
                return new Reply(400, null);   // not sealed with the exchanged key
            }
            String[] parts = text.split(",", -1);
            if (parts.length != PASSWORD_FIELD_LENGTH + 1 || !parts[0].isEmpty()) {
                return new Reply(400, null);
            }
            field = new byte[PASSWORD_FIELD_LENGTH];
            for (int i = 0; i < PASSWORD_FIELD_LENGTH; i++) {
                field[i] = (byte) Integer.parseInt(parts[i + 1]);
            }
        } else {
            if (code.size() != PASSWORD_FIELD_LENGTH) {
                return new Reply(400, null);
            }
            field = new byte[PASSWORD_FIELD_LENGTH];
            for (int i = 0; i < PASSWORD_FIELD_LENGTH; i++) {
                field[i] = code.get(i).getAsByte();
            }
        }
        int len = 0;
        while (len < field.length && field[len] != 0) {
            len++;
        }
        String given = new String(field, 0, len, StandardCharsets.US_ASCII);
        if (req.has("Checksum")) {
            int sum = 0;
            for (int i = 0; i < len; i++) {
                sum += field[i];
            }
            if ((sum & 0xff) != req.get("Checksum").getAsInt()) {
                return new Reply(400, null);
            }
        }
        switch (op) {
            case 1:   // authenticate
                long now = System.currentTimeMillis();
                if (now < lockoutUntil) {
                    return new Reply(603, null);
                }
                if (password != null && password.equals(given)) {
                    failedAuths = 0;
                    authenticated = true;
                    return lockReply();
                }
                authenticated = false;
                if (++failedAuths >= passwordRetryLimit) {
                    failedAuths = 0;
                    lockoutUntil = now + passwordLockoutMillis;
                    return new Reply(603, null);
                }
                return new Reply(604, null);
            case 2:   // set: only when none is registered
                if (password != null) {
                    return new Reply(409, null);
                }
                if (given.isEmpty()) {
                    return new Reply(400, null);
                }
                password = given;
                authenticated = true;
                return lockReply();
            case 3:   // change: after authentication with the current key
            case 4:   // delete: likewise; also releases the lock
                if (password == null || !authenticated) {
                    return new Reply(403, null);
                }
                if (op == 3) {
                    if (given.isEmpty()) {
                        return new Reply(400, null);
                    }
                    password = given;
                } else {
                    password = null;
                    lockStatus = 0;
                    authenticated = false;
                }
                return lockReply();
            default:
                return new Reply(400, null);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** A settings element: "FI" and "IG" each with xaxis[4], yaxis[4] and rows[4][4] of integers. */
    private static JsonObject checkedMap(JsonElement e) {
        JsonObject map = e.getAsJsonObject().deepCopy();
        for (String name : new String[]{"FI", "IG"}) {
            JsonObject m = map.getAsJsonObject(name);
            if (m == null || ints(m.getAsJsonArray("xaxis")) != 4 || ints(m.getAsJsonArray("yaxis")) != 4) {
                throw new IllegalArgumentException(name + " needs xaxis[4] and yaxis[4]");
            }
            JsonArray rows = m.getAsJsonArray("rows");
            if (rows.size() != 4) {
                throw new IllegalArgumentException(name + " needs 4 rows");
            }
            for (JsonElement row : rows) {
                if (ints(row.getAsJsonArray()) != 4) {
                    throw new IllegalArgumentException(name + " rows need 4 values");
                }
            }
        }
        return map;
    }

    private static JsonObject checkedEps(JsonObject e, int index) {
        JsonArray eps = e.getAsJsonArray("EPS");
        if (ints(eps) < 4) {
            throw new IllegalArgumentException("EPS needs 4 values");
        }
        JsonObject o = new JsonObject();
        o.addProperty("index", index);
        o.add("EPS", eps.deepCopy());
        return o;
    }

    /** The 1-based map index of a posted element (1 or 2). */
    private static int index(JsonObject e) {
        int i = e.get("index").getAsInt();
        if (i != 1 && i != 2) {
            throw new IllegalArgumentException("index must be 1 or 2");
        }
        return i;
    }

    private static int ints(JsonArray a) {
        for (JsonElement v : a) {
            if (v.getAsNumber().intValue() != v.getAsDouble()) {
                throw new IllegalArgumentException("not an integer: " + v);
            }
        }
        return a.size();
    }

    /** PKCS#1 RSAPublicKey: SEQUENCE { INTEGER modulus, INTEGER publicExponent } (DER). */
    private static PublicKey pkcs1PublicKey(byte[] der) throws Exception {
        int[] pos = {0};
        expect(der, pos, 0x30);
        length(der, pos);
        BigInteger n = integer(der, pos);
        BigInteger e = integer(der, pos);
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
    }

    private static BigInteger integer(byte[] der, int[] pos) {
        expect(der, pos, 0x02);
        int len = length(der, pos);
        byte[] v = new byte[len];
        System.arraycopy(der, pos[0], v, 0, len);
        pos[0] += len;
        return new BigInteger(v);
    }

    private static void expect(byte[] der, int[] pos, int tag) {
        if ((der[pos[0]++] & 0xff) != tag) {
            throw new IllegalArgumentException("not a PKCS#1 RSA public key");
        }
    }

    private static int length(byte[] der, int[] pos) {
        int b = der[pos[0]++] & 0xff;
        if (b < 0x80) {
            return b;
        }
        int len = 0;
        for (int i = 0; i < (b & 0x7f); i++) {
            len = (len << 8) | (der[pos[0]++] & 0xff);
        }
        return len;
    }

    private static String str(JsonObject o, String key) throws IOException {
        if (!o.has(key)) {
            throw new IOException("readings need \"" + key + "\"");
        }
        return o.get(key).getAsString();
    }

    private static byte[] hex(String s) {
        s = s.replaceAll("\\s", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
