// Stand-in for the OpenVPN library's config parser (a device here): parseConfig(Reader) reads the
// options, convertProfile() makes the profile and refuses a config that names no remote.
package config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

public class ConfigParser {
    private final HashMap<String, String> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            String[] option = line.trim().split("\\s+", 2);
            // A repeated option keeps only its last value in this stub, so of several remote lines
            // only the final one survives, unlike the library's parser, which keeps every
            // occurrence of an option.
            options.put(option[0], option.length > 1 ? option[1] : "");
        }
    }

    public VpnConfig convertProfile() throws IOException {
        if (!options.containsKey("remote")) {
            throw new IOException("config has no remote");
        }
        return new VpnConfig(options.get("remote"));
    }
}
