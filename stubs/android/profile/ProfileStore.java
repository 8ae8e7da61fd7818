// Stand-in for the OpenVPN library's profile store (a device here): keeps the profiles in memory.
package profile;

import android.content.Context;

import config.VpnConfig;

import java.util.HashMap;

public class ProfileStore {
    private static ProfileStore instance;
    public final HashMap<String, VpnConfig> profiles = new HashMap<>();

    public static synchronized ProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStore();
        }
        return instance;
    }

    /**
     * Writes nothing here, unlike the library's store, which saves profiles to app storage.
     */
    public void save(Context context) {
    }

    public static void saveProfile(Context context, VpnConfig config) {
        getInstance(context).profiles.put(config.uuid.toString(), config);
    }

    public VpnConfig findByName(String name) {
        for (VpnConfig config : profiles.values()) {
            if (config.name.equals(name)) {
                return config;
            }
        }
        return null;
    }
}
