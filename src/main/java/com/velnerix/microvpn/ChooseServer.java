/*
 * Fills the choice list with the "name" of each entry in the "Servers" array of the saved config,
 * and stores the pick under "server" instead of "protocol".
 */
package com.velnerix.microvpn;

import org.json.JSONArray;
import org.json.JSONObject;

/** The servers of the saved login answer. */
public class ChooseServer extends ChooseService {

    public ChooseServer() {
        key = "server";
    }

    @Override
    protected String[] items() {
        try {
            JSONArray servers = new JSONObject(PrefsManager.getInstance(this).settings.getString("config", "{}")).getJSONArray("Servers");
            String[] names = new String[servers.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = servers.getJSONObject(i).getString("name");
            }
            return names;
        } catch (Exception e) {
            // A missing config, a missing "Servers" array or an entry without "name" gives an
            // empty list; for example the default "{}" ends here.
            return new String[0];
        }
    }
}
