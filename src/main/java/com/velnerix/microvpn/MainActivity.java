/*
 * Main screen: it routes six buttons to MainClickListener by index, shows and hides the per-app
 * controls, and takes tunnel state from two broadcast receivers and from the OpenVPN service. The
 * OpenVPN state reaches the UI thread through MainUiTask. startVpn and stopVpn keep the stored
 * connecting, connected and status values in step with the status label. A MonitorThread kept in
 * PrefsManager.monitorThread can restart the VPN, and everything registered in onCreate is
 * released in onDestroy.
 */
package com.velnerix.microvpn;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import de.blinkt.openvpn.core.OpenVPNService;

public class MainActivity extends Activity {
    public PrefsManager prefsManager;
    public DrawerLayout drawerLayout;
    public TextView perAppPanel;
    /**
     * Reset to false on every startVpn.
     */
    public boolean connectionHandled;
    /**
     * Text that statusUpdate shows; both start as "0".
     */
    public String uploadTraffic = "0";
    public String downloadTraffic = "0";
    public config.VpnConfig vpnProfile;
    public profile.ProfileStore profileStore;

    private VpnStatusReceiver v2rayReceiver;
    private VpnStatusReceiver mapReceiver;
    private OpenVPNService.StateListener openVpnListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Repaints the traffic line and reposts itself every 1000 ms while isConnected is true; the
     * first check that finds it false ends the loop.
     */
    private final Runnable statusUpdate = new Runnable() {
        @Override
        public void run() {
            if (prefsManager.isConnected()) {
                ((TextView) findViewById(R.id.traffic)).setText("↑ " + uploadTraffic + "   ↓ " + downloadTraffic);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefsManager = PrefsManager.getInstance(this);
        // Each screen starts disconnected, whatever an earlier run stored.
        prefsManager.setConnected(false);
        drawerLayout = findViewById(R.id.drawer);
        perAppPanel = findViewById(R.id.perAppPanel);
        // Each listener gets its position here as its action, from 0 for logout up to 5 for the
        // per-app button.
        int[] buttons = {R.id.logout, R.id.menu, R.id.service, R.id.server, R.id.connect, R.id.perAppButton};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new MainClickListener(this, i));
        }
        Button perAppButton = findViewById(R.id.perAppButton);
        Switch perAppSwitch = findViewById(R.id.perAppSwitch);
        boolean perApp = prefsManager.isPerAppEnabled();
        perAppSwitch.setChecked(perApp);
        perAppButton.setVisibility(perApp ? View.VISIBLE : View.GONE);
        perAppPanel.setVisibility(perApp ? View.VISIBLE : View.GONE);
        perAppSwitch.setOnCheckedChangeListener(new PerAppToggleListener(this, perAppButton));

        registerReceiver(v2rayReceiver = new VpnStatusReceiver(this, 0), new IntentFilter(v2ray.V2rayTunnel.ACTION));
        registerReceiver(mapReceiver = new VpnStatusReceiver(this, 1), new IntentFilter(map.MapTunnel.ACTION));
        // State changes go through runOnUiThread, so MainUiTask always runs on the UI thread.
        openVpnListener = state -> runOnUiThread(new MainUiTask(this, state, 1));
        OpenVPNService.addStateListener(openVpnListener);

        PrefsManager.monitorThread = new MonitorThread(0, this);
        PrefsManager.monitorThread.start();
        // Restores the label from the stored status before the other views are filled.
        showStatus(prefsManager.getStatus());
        refresh();
    }

    @Override
    protected void onDestroy() {
        PrefsManager.monitorThread.interrupt();
        unregisterReceiver(v2rayReceiver);
        unregisterReceiver(mapReceiver);
        OpenVPNService.removeStateListener(openVpnListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK, such as ChooseService, repaints the saved
        // choices.
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }

    public void startVpn() {
        // A value of 0 means no expiry. Any positive value below the current epoch second, such as
        // 1, counts as expired, and then nothing is stored.
        int expiry = prefsManager.settings.getInt("expire_sec", 0);
        if (expiry > 0 && expiry < Utils.currentSeconds()) {
            new MainCallback(this, 3).onExpired();
            return;
        }
        // The flags and status 1 are set before any tunnel starts, so the label changes at once.
        prefsManager.setConnecting(true);
        prefsManager.setConnected(true);
        prefsManager.setStatus(1);
        connectionHandled = false;
        showStatus(1);
        String protocol = prefsManager.getProtocol();
        String server = prefsManager.settings.getString("server", "");
        // The "MAP" protocol starts its tunnel straight from the server name; the other protocols
        // first ask the first host for a config.
        if (protocol.equals("MAP")) {
            map.MapTunnel.start(this, server);
            return;
        }
        // For example, server "New York" with protocol OpenVPN gives a URL ending in
        // "?server=New%20York&protocol=OpenVPN"; MainCallback gets mode 0 for "V2ray" and 1
        // otherwise.
        net.ApiClient.request(this, Utils.getHost(this, 0) + "?server=" + Uri.encode(server) + "&protocol=" + protocol,
                new MainCallback(this, protocol.equals("V2ray") ? 0 : 1));
    }

    public void stopVpn() {
        prefsManager.setConnecting(false);
        prefsManager.setConnected(false);
        prefsManager.setStatus(0);
        // All three tunnels are stopped, whichever protocol was in use.
        launch.VpnLauncher.stop();
        v2ray.V2rayTunnel.stop(this);
        map.MapTunnel.stop(this);
        showStatus(0);
    }

    public static void handleConnected(MainActivity activity) {
        activity.showStatus(2);
    }

    public static void startStatusUpdates(MainActivity activity) {
        // Removing the callback first keeps a single update loop even when this is called twice.
        activity.handler.removeCallbacks(activity.statusUpdate);
        activity.handler.post(activity.statusUpdate);
    }

    /**
     * status indexes R.array.status, so it must be below that array's length; 0 labels the button
     * "Connect" and any other value "Disconnect".
     */
    private void showStatus(int status) {
        ((TextView) findViewById(R.id.status)).setText(getResources().getStringArray(R.array.status)[status]);
        ((Button) findViewById(R.id.connect)).setText(status == 0 ? "Connect" : "Disconnect");
    }

    private void refresh() {
        ((TextView) findViewById(R.id.service)).setText(prefsManager.getProtocol());
        ((TextView) findViewById(R.id.server)).setText(prefsManager.settings.getString("server", ""));
        ((TextView) findViewById(R.id.expiry)).setText(prefsManager.settings.getString("expire_data", ""));
        ((TextView) findViewById(R.id.message)).setText(prefsManager.settings.getString("global_message", ""));
        // Shows one package name per line; an empty list empties the panel.
        perAppPanel.setText(String.join("\n", prefsManager.getPerAppList()));
    }
}
