/*
 * Holds the app's two preference files, "account" and "settings", behind one instance per
 * application context, plus static state the screens share: the host list and the monitor thread.
 * Each setter writes one settings key with apply(), which updates the in-memory values at once and
 * saves to disk later, so a read right after a write sees the new value. Getters fall back to
 * fixed defaults when a key was never written.
 */
package com.velnerix.microvpn;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrefsManager {
    /**
     * Filled from R.array.hosts only while it is empty, so entries placed here before the first
     * getInstance call are kept.
     */
    public static ArrayList<String> hosts = new ArrayList<>();
    public static Thread monitorThread;
    private static PrefsManager instance;

    private final Context context;
    public final SharedPreferences accountPrefs;
    public final SharedPreferences settings;

    private PrefsManager(Context context) {
        this.context = context;
        this.accountPrefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        this.settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (hosts.isEmpty()) {
            hosts.addAll(Arrays.asList(context.getResources().getStringArray(R.array.hosts)));
        }
    }

    public static synchronized PrefsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the current application context rebuilds the instance when that context
        // changes, as with a fresh application in each test.
        if (instance == null || instance.context != app) {
            instance = new PrefsManager(app);
        }
        return instance;
    }

    public HashMap<String, Object> getLinks() {
        HashMap<String, Object> links = new HashMap<>();
        try {
            // A missing config, a missing "Links" object or bad JSON leaves the map empty; the
            // values keep their JSON types.
            JSONObject json = new JSONObject(settings.getString("config", "{}")).getJSONObject("Links");
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                links.put(key, json.get(key));
            }
        } catch (JSONException ignored) {
        }
        return links;
    }

    public void saveConfig(JSONObject config) {
        settings.edit().putString("config", config.toString()).apply();
    }

    public void setReloadTime(long time) {
        settings.edit().putLong("reload_time", time).apply();
    }

    public boolean isConnecting() {
        return settings.getBoolean("connecting", false);
    }

    public void setConnecting(boolean connecting) {
        settings.edit().putBoolean("connecting", connecting).apply();
    }

    public boolean isConnected() {
        return settings.getBoolean("connected", false);
    }

    public void setConnected(boolean connected) {
        settings.edit().putBoolean("connected", connected).apply();
    }

    public int getStatus() {
        return settings.getInt("status", 0);
    }

    public void setStatus(int status) {
        settings.edit().putInt("status", status).apply();
    }

    public long getLastReconnectTime() {
        return settings.getLong("last_reconnect_time", 0);
    }

    public void setLastReconnectTime(long time) {
        settings.edit().putLong("last_reconnect_time", time).apply();
    }

    public int getReconnectCount() {
        return settings.getInt("reconnect_count", 0);
    }

    public void setReconnectCount(int count) {
        settings.edit().putInt("reconnect_count", count).apply();
    }

    public String getProtocol() {
        // An unset protocol reads as "OpenVPN".
        return settings.getString("protocol", "OpenVPN");
    }

    public String getUsername() {
        return settings.getString("username", "");
    }

    public boolean isPerAppEnabled() {
        return settings.getBoolean("config_per_app", false);
    }

    public ArrayList<String> getPerAppList() {
        // Returns a copy in the set's iteration order, which is not sorted; editing the copy does
        // not change settings.
        return new ArrayList<>(settings.getStringSet("per_app_list", new HashSet<>()));
    }
}
