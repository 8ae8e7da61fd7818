/*
 * Runs the main screen after a real login and covers logging out, the drawer, choosing a service
 * and a server, connecting with each service, failed config fetches, per-app routing, the
 * reconnect watchdog and an expired account. pick plays a full round trip through a list screen:
 * the click, the chosen row, the result and MainActivity's refresh.
 */
package com.velnerix.microvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

import com.velnerix.microvpn.perApp.PerAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class MainTest extends AppTest {

    /**
     * Builds the list activity from the intent the button started for a result, taps the row, and
     * hands RESULT_OK back so onActivityResult refreshes the labels.
     */
    static <T extends ListActivity> T pick(MainActivity main, int button, Class<T> type, int position) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        T list = Robolectric.buildActivity(type, next.intent).setup().get();
        shadowOf(list.getListView()).performItemClick(position);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        return list;
    }

    static void connect(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.connect).performClick();
        // Connecting is asynchronous, so this waits for the status label.
        waitFor(() -> text(main, R.id.status).equals("Connected"));
    }

    @Test
    public void logOutClearsAccountAndReturnsToLogin() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.logout).performClick();
        // Logging out leaves an empty username rather than removing the key.
        assertEquals("", main.prefsManager.accountPrefs.getString("USERNAME", null));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensDrawer() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.menu).performClick();
        // The drawer slides open by animation; 50 frames of 16 ms (about 800 ms), with
        // computeScroll called each frame, let it finish.
        for (int i = 0; i < 50; i++) {
            idle(16);
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void choicesOfServiceAndServerAreShown() throws Exception {
        MainActivity main = mainScreen();
        // An unset protocol shows as OpenVPN; row 2 of the services list is "MAP", and the list
        // screen finishes after the tap.
        assertEquals("OpenVPN", text(main, R.id.service));
        assertTrue(pick(main, R.id.service, ChooseService.class, 2).isFinishing());
        assertEquals("MAP", text(main, R.id.service));
        pick(main, R.id.server, ChooseServer.class, 1);
        assertEquals("Amsterdam", text(main, R.id.server));
    }

    @Test
    public void connectAndDisconnectEachService() throws Exception {
        MainActivity main = mainScreen();
        pick(main, R.id.server, ChooseServer.class, 0);
        // Goes through rows 0 to 2 of the services list, connecting and then disconnecting each on
        // the first server.
        for (int service = 0; service < 3; service++) {
            pick(main, R.id.service, ChooseService.class, service);
            connect(main);
            if (service == 2) {
                // A MAP traffic broadcast fills the counters, and one second of looper time lets
                // statusUpdate draw them as "↑ up   ↓ down".
                main.sendBroadcast(new Intent(map.MapTunnel.ACTION).putExtra("type", "traffic_statics").putExtra("UPLOAD_TRAFFIC", "1 KB").putExtra("DOWNLOAD_TRAFFIC", "2 KB"));
                idle(1000);
                assertEquals("↑ 1 KB   ↓ 2 KB", text(main, R.id.traffic));
            }
            main.findViewById(R.id.connect).performClick();
            // stopVpn sets the label and clears connecting at once, so no wait is needed.
            assertEquals("Disconnected", text(main, R.id.status));
            assertFalse(main.prefsManager.isConnecting());
        }
    }

    @Test
    public void failedFetchAndRefusedConfigDoNotConnect() throws Exception {
        MainActivity main = mainScreen();
        // A server the host doesn't know makes the config request fail with the hostError alert,
        // and nothing is left connecting.
        main.prefsManager.settings.edit().putString("server", "Nowhere").apply();
        main.findViewById(R.id.connect).performClick();
        waitFor(() -> main.findViewById(R.id.alertDialog).isShown());
        assertEquals(main.getString(R.string.hostError), text(main, R.id.alertMessage));
        assertEquals("Disconnected", text(main, R.id.status));
        assertFalse(main.prefsManager.isConnecting());

        // A minimal config text given straight to MainUiTask mode 2 must not be imported and must
        // not start the OpenVPN service.
        new MainUiTask(main, "client\ndev tun\n", 2).run();
        assertFalse(main.vpnProfile.imported);
        assertFalse(de.blinkt.openvpn.core.OpenVPNService.running);
    }

    @Test
    public void perAppSwitchButtonAndChosenApps() throws Exception {
        MainActivity main = mainScreen();
        View button = main.findViewById(R.id.perAppButton);
        Switch perApp = main.findViewById(R.id.perAppSwitch);
        perApp.setChecked(true);
        assertTrue(button.isShown());
        // The first installed app is ticked; with a single app the panel shows just its name.
        String app = (String) pick(main, R.id.perAppButton, PerAppActivity.class, 0).getListView().getItemAtPosition(0);
        assertEquals(app, main.perAppPanel.getText().toString());
        pick(main, R.id.server, ChooseServer.class, 0);
        connect(main);
        // The ticked app reaches the VPN profile's allowed apps.
        assertTrue(main.vpnProfile.allowedApps.contains(app));

        // Turning per-app off hides the panel and shows the perAppReload alert; closing the alert
        // restarts the VPN, after which no app is listed.
        perApp.setChecked(false);
        assertEquals(View.GONE, main.perAppPanel.getVisibility());
        assertEquals(main.getString(R.string.perAppReload), text(main, R.id.alertMessage));
        main.findViewById(R.id.alertClose).performClick();
        waitFor(() -> text(main, R.id.status).equals("Connected"));
        assertTrue(main.vpnProfile.allowedApps.isEmpty());
        // After 500 ms of looper time the button's animation has ended, so it is GONE with its
        // alpha back at 1.
        idle(500);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1f, button.getAlpha(), 0);
    }

    @Test
    public void watchdogReconnectsAfterTheThrottle() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // Stores a connecting flag and a server before the screen opens, and marks a reconnect as
        // just done.
        prefs.settings.edit().putBoolean("connecting", true).putString("server", "Frankfurt").apply();
        prefs.setLastReconnectTime(Utils.currentSeconds());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        // Reports Wi-Fi as the active network's transport.
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

        MainActivity main = mainScreen();
        // For 2.5 s of real time no reconnect happens while the last one is recent; resetting the
        // time to 0 lets the monitor thread reconnect.
        Thread.sleep(2500);
        idle(0);
        assertEquals("Disconnected", text(main, R.id.status));
        prefs.setLastReconnectTime(0);
        waitFor(() -> text(main, R.id.status).equals("Connected"));
    }

    @Test
    public void expiredAccountGoesBackToLogin() throws Exception {
        MainActivity main = mainScreen();
        // An expiry at second 1 is already past, so connect goes back to login and never sets
        // connecting.
        main.prefsManager.settings.edit().putInt("expire_sec", 1).apply();
        main.findViewById(R.id.connect).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
        assertFalse(main.prefsManager.isConnecting());
    }
}
