/*
 * Dispatches on mode, and mode fixes what target must be: 14 needs a LoginUiTask, 16 a
 * LoginClickListener, and any other value a MonitorThread whose target is a MainActivity. A
 * mismatched pair ends in a ClassCastException.
 */
package actions;

import android.content.Intent;

import com.velnerix.microvpn.LoginActivity;
import com.velnerix.microvpn.LoginCallback;
import com.velnerix.microvpn.LoginClickListener;
import com.velnerix.microvpn.LoginUiTask;
import com.velnerix.microvpn.MainActivity;
import com.velnerix.microvpn.MonitorThread;
import com.velnerix.microvpn.PrefsManager;
import com.velnerix.microvpn.Utils;

public final class ActionRunnable
        implements Runnable {
    public final int mode;
    public final Object target;

    public ActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 14:
                LoginActivity loginActivity = ((LoginUiTask) target).owner.activity;
                loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                // Finishing after startActivity keeps the login screen out of the back stack.
                loginActivity.finish();
                return;
            case 16:
                LoginActivity activity = ((LoginClickListener) target).activity;
                // Sends the login request to the first host in the list; ApiClient reads the
                // stored credentials when it runs.
                net.ApiClient.request(activity, Utils.getHost(activity, 0), new LoginCallback(activity, 0));
                return;
            default:
                MainActivity mainActivity = (MainActivity) ((MonitorThread) target).target;
                PrefsManager prefsManager = mainActivity.prefsManager;
                // The reconnect is counted before the restart, and stopVpn runs first so every
                // tunnel is down before startVpn begins a new one.
                prefsManager.setReconnectCount(prefsManager.getReconnectCount() + 1);
                mainActivity.stopVpn();
                mainActivity.startVpn();
        }
    }
}
