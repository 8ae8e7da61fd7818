/*
 * Applies a VPN event to MainActivity on the UI thread, with the action chosen by kind. Kind 0
 * stops the VPN and shows an error alert with the message. Kind 1 takes an OpenVPN state name; on
 * CONNECTED it runs the one-time connected handling and resets the reconnect bookkeeping in
 * PrefsManager. Any other kind treats the message as profile text: it parses it, fills in the
 * name, saved credentials, a fixed UUID and allowed apps, stores it in ProfileStore and starts it
 * through VpnLauncher.
 */
package com.velnerix.microvpn;

import android.os.Build;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.UUID;

public final class MainUiTask
        implements Runnable {

    public final int kind;
    public final MainActivity activity;
    public final String message;

    public MainUiTask(MainActivity mainActivity, String message, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.activity.stopVpn();
                new Utils().showAlert(this.activity, (LinearLayout) this.activity.findViewById(R.id.alertDialog), "error", this.activity.getString(R.string.alert_head_error), this.message, new v2.AlertAction(10, this));
                return;
            case 1:
                Log.d("acme_mainACtivity", "openvpn - state: " + this.message);


                if (this.message.equals("CONNECTED")) {

                    // connectionHandled makes handleConnected and startStatusUpdates run once per
                    // connection even when CONNECTED arrives several times; VpnStatusReceiver
                    // checks and sets the same flag.
                    if (!this.activity.connectionHandled && this.activity.prefsManager.isConnected()) {

                        this.activity.connectionHandled = true;
                        MainActivity.handleConnected(this.activity);
                        MainActivity.startStatusUpdates(this.activity);
                    }
                    // With the last reconnect time at 0, MonitorThread computes elapsed as the
                    // whole current clock value, so a later drop passes its 15 s throttle at once.
                    if (this.activity.prefsManager.getLastReconnectTime() > 0) {

                        this.activity.prefsManager.setLastReconnectTime(0);
                    }
                    // When no connect flag is set, CONNECTED still marks the state as connected
                    // with status 2. When the flag is set, only a pending reconnect count is
                    // cleared.
                    if (!this.activity.prefsManager.isConnecting()) {
                        this.activity.prefsManager.setReconnectCount(0);
                        this.activity.prefsManager.setLastReconnectTime(0);
                        this.activity.prefsManager.setConnecting(false);
                        this.activity.prefsManager.setConnected(true);
                        this.activity.prefsManager.setStatus(2);
                    } else if (this.activity.prefsManager.getReconnectCount() > 0) {
                        this.activity.prefsManager.setReconnectCount(0);
                    }
                }

                return;
            default:


                config.ConfigParser parser = new config.ConfigParser();

                // A blank profile named after the device model is the fallback. If parsing throws,
                // the empty catch keeps it and imported is not set.
                this.activity.vpnProfile = new config.VpnConfig(Build.MODEL);

                try {
                    parser.parseConfig(new StringReader(this.message));
                    this.activity.vpnProfile = parser.convertProfile();
                    this.activity.vpnProfile.imported = true;
                } catch (Exception e) {
                }

                // The name is forced to Build.MODEL in both cases because findByName below looks
                // the profile up by that name.
                this.activity.vpnProfile.name = Build.MODEL;


                this.activity.vpnProfile.username = this.activity.prefsManager.getUsername();
                this.activity.vpnProfile.password = this.activity.prefsManager.settings.getString("password", "");
                // Every import uses the same UUID, so each one overwrites the map entry instead of
                // adding a new entry.
                this.activity.vpnProfile.uuid = UUID.fromString("ed504e0a-9380-4303-a326-e3031e8d6f62");

                // The per-app list is appended to allowedApps only when the per-app switch is on.
                if (this.activity.prefsManager.isPerAppEnabled()) {
                    ArrayList<String> perAppList = this.activity.prefsManager.getPerAppList();
                    for (int i = 0; i < perAppList.size(); i++) {
                        this.activity.vpnProfile.allowedApps.add(perAppList.get(i));
                    }
                }



                try {

                    this.activity.profileStore = profile.ProfileStore.getInstance(this.activity);

                    config.VpnConfig entry = this.activity.vpnProfile;

                    // Locking on the store keeps the map write from interleaving with other code
                    // that synchronizes on the same object.
                    synchronized (this.activity.profileStore) {

                        this.activity.profileStore.profiles.put(entry.uuid.toString(), entry);

                    }
                    this.activity.profileStore.save(this.activity);
                    profile.ProfileStore.saveProfile(this.activity, this.activity.vpnProfile);
                    // The profile handed to VpnLauncher is the one read back from the store by
                    // name.
                    this.activity.vpnProfile = this.activity.profileStore.findByName(Build.MODEL);


                    // Any exception from the store lookup through the launch is caught silently,
                    // so nothing starts and no alert is shown.
                    launch.VpnLauncher.start(this.activity.vpnProfile, this.activity.getBaseContext(), "", true);


                } catch (Exception e2) {
                }


        }
    }


}
