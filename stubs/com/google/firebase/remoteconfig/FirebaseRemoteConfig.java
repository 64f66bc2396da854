/*
 * STAND-IN for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig).
 * The served SDK can only call Google's servers, so this replaces the members the app calls
 * (View/SplashActivity.java, View/VehicleSelectActivity.java), written from those calls alone.
 *
 * fetchAndActivate() reads the JSON file named by the system property "powertuner.remoteConfig":
 * a flat object of key -> value, e.g.
 *     {"forced_version_android": "1.0.0",
 *      "recommended_version_android": "1.2.0",
 *      "notifications_android": {"notifications": [ ... ]}}
 * A string value is kept as it is; any other value (number, object, array) is kept as its JSON
 * text, so a JSON-valued key can be written either nested or as a string.
 * With the property unset, or the file missing or unreadable, the fetch fails (as it does offline)
 * and the active values stay as they were. The returned Tasks are play-services-tasks Tasks, so
 * their listeners run on the main looper. getString answers "" for a key that is not active.
 * Active values live in memory for the running Application only (not on disk).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** System property naming the JSON file that a fetch reads. */
    public static final String CONFIG_FILE_PROPERTY = "powertuner.remoteConfig";

    private static FirebaseRemoteConfig instance;
    /** The Application the instance belongs to: a new one (a new Robolectric test) starts empty. */
    private static Object instanceOwner;

    private volatile Map<String, String> active = Collections.emptyMap();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Object owner = android.app.ActivityThread.currentApplication();
        if (instance == null || owner != instanceOwner) {
            instance = new FirebaseRemoteConfig();
            instanceOwner = owner;
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Succeeds with true when the values read differ from the active ones, false when unchanged. */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return Tasks.forException(new IOException("remote config fetch failed: no " + CONFIG_FILE_PROPERTY + " set"));
        }
        try {
            File file = new File(path);
            if (!file.isFile()) throw new FileNotFoundException(path);
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                Object v = json.get(key);
                if (v == JSONObject.NULL) continue;
                values.put(key, v instanceof String ? (String) v : v.toString());
            }
            boolean changed = !values.equals(active);
            active = Collections.unmodifiableMap(values);
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(new IOException("remote config fetch failed: " + e.getMessage(), e));
        }
    }

    public String getString(String key) {
        String v = active.get(key);
        return v != null ? v : "";
    }
}
