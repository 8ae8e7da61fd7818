// Stand-in for the OpenVPN library's config parser (a device here): i(Reader) reads the
// options, c() makes the profile and refuses a config that names no remote.
package com.google.android.material.datepicker;

import config.VpnConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

public class d_2 {
    private final HashMap<String, String> options = new HashMap<>();

    public void i(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            String[] option = line.trim().split("\\s+", 2);
            options.put(option[0], option.length > 1 ? option[1] : "");
        }
    }

    public VpnConfig c() throws IOException {
        if (!options.containsKey("remote")) {
            throw new IOException("config has no remote");
        }
        return new VpnConfig(options.get("remote"));
    }
}
