/*
 * STAND-IN for the Treasure Data Android SDK (com.treasuredata.android.TreasureData), which is not
 * served. A small working replacement written from the app's calls alone
 * (General/treasuredata/TreasurePowerTuner.kt); it is not the vendor's code and speaks its own
 * simple wire format, described here.
 *
 * What it does:
 *  - addEventWithCallback keeps each event in memory, per "database.table", with the fields the
 *    enableAutoAppend* calls asked for and a "time" (epoch seconds) added.
 *  - uploadEventsWithCallback posts everything kept so far, on a background thread, as one JSON
 *    object to  <endpoint>/events :
 *        POST <endpoint>/events
 *        Content-Type: application/json; charset=utf-8
 *        X-Api-Key: <the key given to initializeSharedInstance>
 *        {"<database>.<table>": [ {event}, ... ], ...}
 *    A 2xx reply calls onSuccess and drops the events that were sent (events added meanwhile are
 *    kept); anything else calls onError("server_response", ...) and keeps them; an I/O failure
 *    calls onError("network_error", e). Callbacks run on the main looper.
 *  - The endpoint is the system property "powertuner.treasureEndpoint" when set (read at each
 *    upload), otherwise the value passed to initializeApiEndpoint.
 *  - initializeEncryptionKey is kept but unused (events are only held in memory, never written to
 *    disk); disableLogging turns off this class's Log output.
 */
package com.treasuredata.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TreasureData {
    /** System property that overrides the endpoint the app passes. */
    public static final String ENDPOINT_PROPERTY = "powertuner.treasureEndpoint";
    private static final String TAG = "TreasureDataStandIn";
    private static final String PREFS = "standin_treasuredata";

    private static volatile String apiEndpoint;
    private static volatile String encryptionKey;
    private static volatile boolean logging = true;

    private final Context context;
    private final String apiKey;
    /** "database.table" -> events not yet sent. Guarded by itself. */
    private final Map<String, List<JSONObject>> pending = new LinkedHashMap<>();
    private boolean appendUniqId;
    private boolean appendAppInformation;
    private boolean appendModelInformation;
    private boolean appendLocaleInformation;

    private TreasureData(Context context, String apiKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiKey = apiKey;
    }

    public static void initializeApiEndpoint(String endpoint) {
        apiEndpoint = endpoint;
    }

    public static void initializeEncryptionKey(String key) {
        encryptionKey = key;
    }

    public static void disableLogging() {
        logging = false;
    }

    public static TreasureData initializeSharedInstance(Context context, String apiKey) {
        if (context == null) throw new IllegalArgumentException("context is null");
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("apiKey is empty");
        return new TreasureData(context, apiKey);
    }

    public void enableAutoAppendUniqId() {
        appendUniqId = true;
    }

    public void enableAutoAppendAppInformation() {
        appendAppInformation = true;
    }

    public void enableAutoAppendModelInformation() {
        appendModelInformation = true;
    }

    public void enableAutoAppendLocaleInformation() {
        appendLocaleInformation = true;
    }

    public void addEventWithCallback(String database, String table, Map<String, Object> record, TDCallback callback) {
        if (database == null || database.isEmpty() || table == null || table.isEmpty() || record == null) {
            if (callback != null) {
                callback.onError("invalid_param", new IllegalArgumentException("database, table and record are required"));
            }
            return;
        }
        JSONObject event;
        try {
            event = new JSONObject();
            for (Map.Entry<String, Object> e : record.entrySet()) {
                Object v = JSONObject.wrap(e.getValue());
                event.put(e.getKey(), v == null && e.getValue() != null ? String.valueOf(e.getValue()) : v);
            }
            event.put("time", System.currentTimeMillis() / 1000L);
            appendAutoFields(event);
        } catch (Exception ex) {
            if (callback != null) callback.onError("invalid_param", ex);
            return;
        }
        synchronized (pending) {
            String key = database + "." + table;
            List<JSONObject> list = pending.get(key);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(key, list);
            }
            list.add(event);
        }
        log("event kept for " + database + "." + table);
        if (callback != null) callback.onSuccess();
    }

    public void uploadEventsWithCallback(final TDCallback callback) {
        final Map<String, List<JSONObject>> batch = new LinkedHashMap<>();
        synchronized (pending) {
            for (Map.Entry<String, List<JSONObject>> e : pending.entrySet()) {
                if (!e.getValue().isEmpty()) batch.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
        if (batch.isEmpty()) {
            deliver(callback, null, null);
            return;
        }
        final String endpoint = System.getProperty(ENDPOINT_PROPERTY, apiEndpoint);
        if (endpoint == null || endpoint.isEmpty()) {
            deliver(callback, "no_endpoint", new IllegalStateException("no API endpoint"));
            return;
        }
        Thread t = new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                JSONObject body = new JSONObject();
                for (Map.Entry<String, List<JSONObject>> e : batch.entrySet()) {
                    body.put(e.getKey(), new JSONArray(e.getValue()));
                }
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
                conn = (HttpURLConnection) new URL(base + "/events").openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setRequestProperty("X-Api-Key", apiKey);
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(bytes);
                }
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    drainQuietly(conn.getInputStream());
                    synchronized (pending) {
                        for (Map.Entry<String, List<JSONObject>> e : batch.entrySet()) {
                            List<JSONObject> list = pending.get(e.getKey());
                            if (list == null) continue;
                            for (JSONObject sent : e.getValue()) {
                                // remove by identity: the same objects were copied into the batch
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i) == sent) { list.remove(i); break; }
                                }
                            }
                        }
                    }
                    log("uploaded " + batch.keySet());
                    deliver(callback, null, null);
                } else {
                    String reply = drainQuietly(conn.getErrorStream());
                    deliver(callback, "server_response", new java.io.IOException("HTTP " + code + ": " + reply));
                }
            } catch (Exception ex) {
                deliver(callback, "network_error", ex);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }, "TreasureDataStandIn-upload");
        t.setDaemon(true);
        t.start();
    }

    private void appendAutoFields(JSONObject event) throws Exception {
        if (appendUniqId) {
            android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", id).apply();
            }
            event.put("uuid", id);
        }
        if (appendAppInformation) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                event.put("app_version", info.versionName);
                event.put("app_version_code", info.getLongVersionCode());
            } catch (Exception ignored) {
                // package info is optional
            }
        }
        if (appendModelInformation) {
            event.put("device_model", Build.MODEL);
            event.put("device_manufacturer", Build.MANUFACTURER);
            event.put("os_version", Build.VERSION.RELEASE);
        }
        if (appendLocaleInformation) {
            Locale locale = Locale.getDefault();
            event.put("locale_language", locale.getLanguage());
            event.put("locale_country", locale.getCountry());
        }
    }

    private static void deliver(final TDCallback callback, final String errorCode, final Exception e) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorCode == null) callback.onSuccess();
            else callback.onError(errorCode, e);
        });
    }

    private static String drainQuietly(InputStream in) {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void log(String msg) {
        if (logging) Log.d(TAG, msg);
    }
}
