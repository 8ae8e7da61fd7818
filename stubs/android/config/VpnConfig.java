// Stand-in for the OpenVPN library's profile (a device here): only the fields the app sets.
package config;

import java.util.HashSet;
import java.util.UUID;

public class VpnConfig {
    public boolean imported;
    public String name;
    public String username;
    public String password;
    public UUID uuid = UUID.randomUUID();
    public HashSet<String> allowedApps = new HashSet<>();

    public VpnConfig(String name) {
        this.name = name;
    }
}
