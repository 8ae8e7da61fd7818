/*
 * Dispatches taps on the main screen by mode: logout, drawer, service picker, server picker,
 * connect toggle and per-app settings. The pickers and the per-app screen are started for a result
 * with fixed request codes, which MainActivity's result handling has to match. The service and
 * server pickers are not opened while isConnecting is set, and the connect button toggles that
 * same flag.
 */
package com.velnerix.microvpn;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velnerix.microvpn.perApp.PerAppActivity;

public final class MainClickListener
        implements View.OnClickListener {
    /**
     * mode: 0 logs out, 1 opens the drawer, 2 the service picker, 3 the server picker, 4 toggles
     * the connection, and any other value opens the per-app screen.
     */
    public final int mode;
    public final MainActivity owner;

    public MainClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.owner = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.owner;


        switch (mode) {
            case 0:
                // Empties both copies of the credentials: the upper-case keys LoginCallback writes
                // to accountPrefs and the lower-case keys LoginClickListener writes to settings.
                activity.prefsManager.accountPrefs.edit().putString("USERNAME", "").putString("PASSWORD", "").apply();
                activity.prefsManager.settings.edit().putString("username", "").apply();
                activity.prefsManager.settings.edit().putString("password", "").apply();
                activity.stopVpn();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                activity.finish();
                return;
            case 1:
                DrawerLayout drawerLayout = activity.drawerLayout;
                drawerLayout.openDrawer(Gravity.START);
                return;
            case 2:

                // While isConnecting is set, the tap does nothing.
                if (!activity.prefsManager.isConnecting()) {
                    activity.startActivityForResult(new Intent(activity, ChooseService.class), 123456);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    return;
                }
                return;
            case 3:
                if (!activity.prefsManager.isConnecting()) {
                    activity.startActivityForResult(new Intent(activity, ChooseServer.class), 123457);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    return;
                }
                return;
            case 4:
                if (!activity.prefsManager.isConnecting()) {
                    activity.startVpn();
                    return;
                }
                // The flag is cleared before stopVpn because MonitorThread reconnects only while
                // isConnecting is true, so it will not restart the tunnel it sees going down.
                activity.prefsManager.setConnecting(false);
                activity.stopVpn();
                return;
            default:
                activity.startActivityForResult(new Intent(activity, PerAppActivity.class), 9999);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                return;
        }
    }
}
